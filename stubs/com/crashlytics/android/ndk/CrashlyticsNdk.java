package com.crashlytics.android.ndk;

/** Stand-in for Crashlytics' NDK crash kit (not served): an empty kit object handed to Fabric.with. */
public class CrashlyticsNdk {
	public CrashlyticsNdk() {
	}
}
