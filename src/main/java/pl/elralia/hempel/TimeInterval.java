package pl.elralia.hempel;

// klasa przypilnowująca czasu między jednym kliknięciem a następnym
class TimeInterval
{
	long lastTime = 0;
	long interval = 300;
	
	public boolean isUserClick()
	{
		// True only when more than 300 ms have passed since resetTime(). With lastTime still 0 the
		// first call is true.
		if (System.currentTimeMillis() > lastTime + interval)
			return true;
		else
			return false;
	}

	public void resetTime()
	{
		lastTime = System.currentTimeMillis();
	}
}
