/*
 * Only logs; unlike Flurry's agent, no session or event is recorded or sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Flurry's analytics agent (not served): logs set-up, sessions and events. */
public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void setLogEnabled(boolean enabled) {
		Log.i(TAG, "setLogEnabled " + enabled);
	}

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init apiKey=" + apiKey);
	}

	public static void onStartSession(Context context) {
		Log.i(TAG, "onStartSession " + (context == null ? "null" : context.getClass().getSimpleName()));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}
}
