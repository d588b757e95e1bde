/*
 * Every call only logs; TalkingData's SDK would record sessions and events and upload them.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for TalkingData's game analytics SDK (not served): logs set-up, sessions and events. */
public class TalkingDataGA {
	private static final String TAG = "TalkingDataGA";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + (activity == null ? "null" : activity.getClass().getSimpleName()));
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + (activity == null ? "null" : activity.getClass().getSimpleName()));
	}

	public static void onEvent(String eventId, Map<String, String> eventData) {
		Log.i(TAG, "onEvent " + eventId + " " + eventData);
	}
}
