/*
 * Unlike Sensors Analytics' SDK, which keeps ids and super properties on disk and uploads batched
 * events to the server, this stub keeps them only in memory and sends nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Sensors Analytics' Android SDK (the served versions lack these members): keeps the ids and
 * super properties it is given and logs each call and each tracked event.
 */
public class SensorsDataAPI {
	private static final String TAG = "SensorsDataAPI";

	public enum DebugMode { DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK }

	public enum AutoTrackEventType { APP_VIEW_SCREEN, APP_CLICK }

	private static SensorsDataAPI instance;

	private String distinctId;
	private String loginId;
	private JSONObject superProperties = new JSONObject();

	private SensorsDataAPI() {
	}

	public static synchronized SensorsDataAPI sharedInstance(Context context, String serverURL, String configureURL,
			DebugMode debugMode) {
		if (instance == null) {
			instance = new SensorsDataAPI();
		}
		Log.i(TAG, "sharedInstance serverURL=" + serverURL + " configureURL=" + configureURL + " debugMode=" + debugMode);
		return instance;
	}

	public static synchronized SensorsDataAPI sharedInstance(Context context) {
		return instance;
	}

	public synchronized void identify(String distinctId) throws InvalidDataException {
		check(distinctId, "distinct id");
		this.distinctId = distinctId;
		log("identify " + distinctId);
	}

	public synchronized void login(String loginId) throws InvalidDataException {
		check(loginId, "login id");
		this.loginId = loginId;
		log("login " + loginId);
	}

	public synchronized void logout() {
		loginId = null;
		log("logout");
	}

	/**
	 * Only logs; the SDK would start recording app starts, ends and screen views by itself, which
	 * never happens here.
	 */
	public void enableAutoTrack() {
		log("enableAutoTrack");
	}

	public void ignoreAutoTrackEventType(List<AutoTrackEventType> eventTypes) {
		log("ignoreAutoTrackEventType " + eventTypes);
	}

	public void track(String eventName) throws InvalidDataException {
		track(eventName, null);
	}

	public synchronized void track(String eventName, JSONObject properties) throws InvalidDataException {
		check(eventName, "event name");
		JSONObject merged = new JSONObject();
		copy(superProperties, merged);
		if (properties != null) {
			copy(properties, merged);
		}
		log("track " + eventName + " distinctId=" + distinctId + " loginId=" + loginId + " properties=" + merged);
	}

	public void profileSet(JSONObject properties) throws InvalidDataException {
		checkKeys(properties);
		log("profileSet " + properties);
	}

	public void profileSet(String property, Object value) throws InvalidDataException {
		check(property, "property key");
		log("profileSet " + property + "=" + value);
	}

	public void profileSetOnce(JSONObject properties) throws InvalidDataException {
		checkKeys(properties);
		log("profileSetOnce " + properties);
	}

	public void profileSetOnce(String property, Object value) throws InvalidDataException {
		check(property, "property key");
		log("profileSetOnce " + property + "=" + value);
	}

	public synchronized void registerSuperProperties(JSONObject properties) throws InvalidDataException {
		checkKeys(properties);
		if (properties != null) {
			copy(properties, superProperties);
		}
		log("registerSuperProperties " + properties);
	}

	public synchronized void unregisterSuperProperty(String property) throws InvalidDataException {
		check(property, "property key");
		superProperties.remove(property);
		log("unregisterSuperProperty " + property);
	}

	public synchronized void clearSuperProperties() {
		superProperties = new JSONObject();
		log("clearSuperProperties");
	}

	/**
	 * No upload happens here or in flushSync, unlike the SDK, which sends its queued events.
	 */
	public void flush() {
		log("flush");
	}

	public void flushSync() {
		log("flushSync");
	}

	private static void check(String value, String what) throws InvalidDataException {
		if (value == null || value.length() == 0) {
			throw new InvalidDataException("The " + what + " is empty");
		}
	}

	private static void checkKeys(JSONObject properties) throws InvalidDataException {
		if (properties != null) {
			Iterator<String> keys = properties.keys();
			while (keys.hasNext()) {
				check(keys.next(), "property key");
			}
		}
	}

	private static void copy(JSONObject from, JSONObject to) {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				to.put(key, from.opt(key));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void log(String message) {
		Log.i(TAG, message);
	}
}
