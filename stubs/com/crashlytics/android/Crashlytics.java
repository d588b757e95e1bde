package com.crashlytics.android;

import android.util.Log;

/** Stand-in for Crashlytics' crash reporting kit (not served): logs the user data and keys it is handed. */
public class Crashlytics {
	private static final String TAG = "Crashlytics";

	public Crashlytics() {
	}

	public static void setUserIdentifier(String identifier) {
		Log.i(TAG, "setUserIdentifier " + identifier);
	}

	public static void setUserName(String name) {
		Log.i(TAG, "setUserName " + name);
	}

	public static void setInt(String key, int value) {
		Log.i(TAG, "setInt " + key + "=" + value);
	}

	public static void setFloat(String key, float value) {
		Log.i(TAG, "setFloat " + key + "=" + value);
	}

	public static void setString(String key, String value) {
		Log.i(TAG, "setString " + key + "=" + value);
	}
}
