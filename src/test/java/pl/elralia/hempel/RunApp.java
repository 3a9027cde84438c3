package pl.elralia.hempel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app under Robolectric as a launcher would and prints the converter screen.
 * Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	/** The launcher activity of the last launch(). */
	static Activity splash;

	/**
	 * Launches the manifest's launcher activity (Splash) in a fresh process state, lets its 3 s
	 * timer run and starts the activity it hands over to.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> launch() throws Exception
	{
		// statics as a new process has them
		Splash.loadingDone = false;
		CustomActivity.firstLaunch = true;
		CustomActivity.tabElement = 0;
		CustomActivity.actBlock = null;
		CustomActivity.blockManager = new BlockManager();

		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		splash = start(launcher).get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return (ActivityController<T>) start(shadowOf(splash).getNextStartedActivity());
	}

	private static ActivityController<? extends Activity> start(Intent intent) throws Exception
	{
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A Back key press, down and up, as the device sends it. */
	static void pressBack(Activity activity)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void run() throws Exception
	{
		Activity main = RunApp.<Activity>launch().get();
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "";
			if (text.getHint() != null && shown.isEmpty())
				shown = "[" + text.getHint() + "]";
			if (!shown.isEmpty())
				System.out.println(shown);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
