package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics service, which is not rebuilt here: it has only the three
 * members the app calls, and each writes its call and parameters to the log (tag FlurryAgent)
 * instead of sending them to a server.
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	private FlurryAgent()
	{
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}
}
