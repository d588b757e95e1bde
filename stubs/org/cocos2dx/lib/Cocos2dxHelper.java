/** Stand-in for Cocos2d-x's Cocos2dxHelper (the engine is not served): the key/value store on SharedPreferences "Cocos2dxPrefsFile". */
package org.cocos2dx.lib;

import android.content.SharedPreferences;
import android.util.Log;

public class Cocos2dxHelper
{
	private static final String TAG = "Cocos2dxHelper";
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private static SharedPreferences prefs()
	{
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, 0);
	}

	public static boolean getBoolForKey(String key, boolean defaultValue)
	{
		Log.i(TAG, "getBoolForKey " + key + " default=" + defaultValue);
		return prefs().getBoolean(key, defaultValue);
	}

	public static void setBoolForKey(String key, boolean value)
	{
		Log.i(TAG, "setBoolForKey " + key + "=" + value);
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getStringForKey(String key, String defaultValue)
	{
		Log.i(TAG, "getStringForKey " + key + " default=" + defaultValue);
		return prefs().getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value)
	{
		Log.i(TAG, "setStringForKey " + key + "=" + value);
		prefs().edit().putString(key, value).commit();
	}
}
