package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for Fabric's kit loader (not served): logs which kits it is asked to start. */
public class Fabric {
	private static final String TAG = "Fabric";

	public static void with(Context context, Object... kits) {
		StringBuilder names = new StringBuilder();
		if (kits != null) {
			for (Object kit : kits) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(kit == null ? "null" : kit.getClass().getSimpleName());
			}
		}
		Log.i(TAG, "with kits=[" + names + "]");
	}
}
