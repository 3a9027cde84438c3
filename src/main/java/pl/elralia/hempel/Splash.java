package pl.elralia.hempel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Entry screen shown for SPLASH_TIME_OUT ms while LoadResources fills MainActivity's static data.
 * It then starts MainActivity.
 */
public class Splash extends Activity
{
	// Splash screen timer
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Cleared by onCreate and set by LoadResources on its worker thread. Read by the delayed
	 * runnable on the main thread before MainActivity is started.
	 */
	static volatile boolean loadingDone = false;

	int splashTimes = 5;
	int screenHeight, screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);

		ImageView backImage = (ImageView) findViewById(R.id.splash);
		getScreenSize();
		Utility.setViewBackground(this, backImage, screenWidth, screenHeight,
				R.array.splashBackground_images);

		// Loading starts before the delay is posted, so it gets the whole 3000 ms head start.
		loadingDone = false;
		new LoadResources().execute(this, null, null);

		new Handler().postDelayed(new Runnable()
		{
			/*
			 * Showing splash screen with a timer.
			 */

			public void run()
			{
				// waitin until loading done (should be finished, just to be sure
				while (!loadingDone)
					synchronized (this)
					{
						try
						{
							// Nothing notifies this runnable, so the wait acts as a 100 ms poll
							// that re-checks loadingDone.
							wait(100);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				// This method will be executed once the timer is over
				// Start main activity
				Intent i = new Intent(Splash.this, MainActivity.class);
				startActivity(i);

				// close splash activity not to return back there
				finish();
			}

		}, SPLASH_TIME_OUT);
	}

	/**
	 * Pixel size in the current orientation. It must run before setViewBackground reads
	 * screenWidth and screenHeight.
	 */
	public void getScreenSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}

	// ładowanie tła przyciętego do wysokości 4:3 szerokości ekranu (bez paska tytułowego)
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setImage()
	{

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		View root = findViewById(R.id.start_layout);
		Bitmap org = BitmapFactory.decodeResource(getResources(),
				R.drawable.tablet_bcg);

		int wid = org.getWidth();
		int hei = org.getHeight();
		int height = Math.max(metrics.heightPixels, metrics.widthPixels);
		int width = Math.min(metrics.heightPixels, metrics.widthPixels);

		int actionBarHeight = 0;

		// sprawdzenie wysokosci paska tytulowego
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}

		int height1 = (int) (4.0 / 3.0 * width) - actionBarHeight;

		Bitmap newbmp = Bitmap.createBitmap(org, 0, 0, wid, height1);
		if (Build.VERSION.SDK_INT >= 16)
		{
			root.setBackground(new BitmapDrawable(getResources(), newbmp));
		} else
		{
			root.setBackgroundDrawable(new BitmapDrawable(getResources(),
					newbmp));
		}
	}

	private class LoadResources extends AsyncTask<Context, Integer, Integer>
	{

		@Override
		protected Integer doInBackground(Context... ctx)
		{
			// A fresh ColorManager is needed before getJson fills it below. ctx[0] is the Splash
			// passed to execute().
			MainActivity.colorManager = new ColorManager();

			CustomColor.ctx = getApplicationContext();

			Utility.init(ctx[0]);
			MainActivity.actElement = Utility.GENERAL_TAB;

			// dodawanie informacji o grupach
			MainActivity.addGroups(getApplicationContext());

			// wczytywanie z JSON kolorów
			JSONreader.getJson(ctx[0], MainActivity.colorManager);

			MainActivity.loadFavourites();
			// Set only after every load step returns, so MainActivity never starts with
			// half-loaded static data.
			loadingDone = true;
			Log.d("splash", "zaladowalem");
			return 0;
		}

	}

}
