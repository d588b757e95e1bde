/*
 * Static pass-throughs that attach user identity and keyed values to Crashlytics reports; the
 * FabricSetValue overload is chosen by the value's static type, Integer, Float or String.
 */
package com.torronix.Sheldon;

import com.crashlytics.android.Crashlytics;

public class FabricWrapper {
	public static void FabricSetUserInfo(final String usrId, final String usrName) {
	     Crashlytics.setUserIdentifier(usrId);
	     Crashlytics.setUserName(usrName);
	}

	public static void FabricSetValue(final String key, final Integer value) {
	     Crashlytics.setInt(key, value);
	}

	public static void FabricSetValue(final String key, final Float value) {
	     Crashlytics.setFloat(key, value);
	}

	public static void FabricSetValue(final String key, final String value) {
	     Crashlytics.setString(key, value);
	}
}
