/*
 * Routes broadcasts registered by KeepAliveManager: kill-self unregisters the receiver, screen off
 * opens the keep-alive activity, and user present finishes it. Any action other than kill-self,
 * the custom keep-alive one included, ends by starting the keep-alive service.
 */
package com.torronix.Sheldon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class KeepAliveReceiver extends BroadcastReceiver
{
	private static final String TAG = KeepAliveReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		String action = intent.getAction();
		if(action.equals("com.torronix.Sheldon.KillselfBroadcast"))
		{
			KeepAliveManager.getInstance().unregisterKeepAliveReceiver();
		}
		else
		{
            Log.i(TAG, "onReceive");

            Log.i(TAG, "" + action.equals(Intent.ACTION_SCREEN_OFF));
            Log.i(TAG, "" + action.equals(Intent.ACTION_USER_PRESENT));

			if(action.equals(Intent.ACTION_SCREEN_OFF))
			{
				KeepAliveManager.getInstance().startKeepAliveActivity();
            }
            else if(action.equals(Intent.ACTION_USER_PRESENT))
			{
				KeepAliveManager.getInstance().finishKeepAliveActivity();
            }

            // Reached for screen off and user present too.
            KeepAliveManager.getInstance().startKeepAliveService();
		}
	}
}
