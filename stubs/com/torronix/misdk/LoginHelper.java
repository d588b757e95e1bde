/** Stand-in for the Mi sign-in module (not served): every login answers not signed in. */
package com.torronix.misdk;

import android.app.Activity;
import android.util.Log;

public class LoginHelper
{
	private static final String TAG = "LoginHelper";

	public static void Login(Activity activity, Object listener)
	{
		Log.i(TAG, "Login " + activity + " listener=" + listener + " -> not signed in");
		((org.cocos2dx.lib.Cocos2dxActivity) activity).runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				com.torronix.Sheldon.MiLoginHelper.LoginFailedNative();
			}
		});
	}
}
