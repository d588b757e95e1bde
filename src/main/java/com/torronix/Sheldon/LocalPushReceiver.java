package com.torronix.Sheldon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalPushReceiver extends BroadcastReceiver
{
	/**
	 * Intents whose action differs from this string are ignored.
	 */
	public static String PushAction = "com.webprancer.google.garfieldchef.LocalPushAction";
	@Override
	public void onReceive( Context context, Intent intent ) {
		if( intent.getAction().equals(PushAction) )
		{	
			int type = intent.getIntExtra("type", 0);
			// Only type 2 is handled; a missing type defaults to 0 and is ignored. The id extra is
			// passed as sendNotify's first argument.
			if( type == 2 )
			{
				int id = intent.getIntExtra("id", 0);
				String content = intent.getStringExtra("content");
				sendNotify(id, content, context);
			}
		}
	}
	
	public static void sendNotify( int type, String content, Context ctx )
	{
	}
}
