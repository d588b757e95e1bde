package com.torronix.Sheldon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class MemoryUtility {
	private static final String TAG = MemoryUtility.class.getSimpleName();

	/**
	 * Only when the system reports low memory: kills the background processes of the other running
	 * apps and asks for a GC.
	 */
	public static void tryClearMemory(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		if (!mi.lowMemory) {
			return;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pkgList == null) {
					continue;
				}
				for (String pkg : process.pkgList) {
					if (!pkg.equals(activity.getPackageName())) {
						Log.i(TAG, "killBackgroundProcesses: " + pkg);
						am.killBackgroundProcesses(pkg);
					}
				}
			}
		}
		System.gc();
	}
}
