package pl.elralia.hempel;

import android.util.Log;

/**
 * Node in a per-tab chain of views linked to a back and a next neighbour.
 */
class ViewBlock
{

	private int viewId;
	private int tabId;

	// każdy tab ma dwa widoki - jeden do powrotu, drugi dalej
	private ViewBlock back = null;
	private ViewBlock next = null;

	ViewBlock(int id, int tabId)
	{
		viewId = id;
		this.tabId = tabId;
	}

	int getTabId()
	{
		return tabId;
	}

	int getId()
	{
		return viewId;
	}

	void setBack(ViewBlock view)
	{
		back = view;
	}

	void setNext(ViewBlock view)
	{
		next = view;
	}

	// chodzę poprzez listę w górę
	ViewBlock goToNext()
	{
		if (next != null)
			Log.d("blockman", "z " + Integer.toString(getTabId()) + " do " + Integer.toString(next.getTabId()));
		else Log.d("blockman", "z " + Integer.toString(getTabId()) + " do " + Integer.toString(back.getTabId()));
		// Falls back to back when next is null. At least one of the two must be set, or the log
		// line throws NullPointerException.
		return next == null ? back : next;
	}

	// chodzę poprzez listę w dół
	ViewBlock goToBack()
	{
		return back;
	}
}
