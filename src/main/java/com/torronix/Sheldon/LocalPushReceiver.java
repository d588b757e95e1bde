/*
 * Turns a local-push broadcast into a notification that opens Sheldon when tapped.
 */
package com.torronix.Sheldon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class LocalPushReceiver extends BroadcastReceiver
{
	/**
	 * Serves as both the broadcast action and, from Android O, the notification channel id.
	 */
	public static String PushAction = "com.webprancer.google.garfieldchef.LocalPushAction";
	@Override
	public void onReceive( Context context, Intent intent ) {
		if( intent.getAction().equals(PushAction) )
		{	
			int type = intent.getIntExtra("type", 0);
			// Only type 2 is handled; a missing type defaults to 0 and is ignored.
			if( type == 2 )
			{
				// A missing id defaults to 0, so such pushes share one notification and replace
				// each other.
				int id = intent.getIntExtra("id", 0);
				String content = intent.getStringExtra("content");
				sendNotify(id, content, context);
			}
		}
	}
	
	/**
	 * Posts the push under its id: the app's icon and name, the content, and Sheldon when touched.
	 */
	public static void sendNotify( int id, String content, Context ctx )
	{
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence appName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Created on every call; an existing channel with this id is kept rather than
			// duplicated.
			manager.createNotificationChannel(new NotificationChannel(PushAction, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(ctx, PushAction);
		} else {
			builder = new Notification.Builder(ctx);
		}
		// The push id is also the request code, so with FLAG_UPDATE_CURRENT a repeated id updates
		// its pending intent instead of adding one.
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, id, new Intent(ctx, Sheldon.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(ctx.getApplicationInfo().icon)
				.setContentTitle(appName)
				.setContentText(content)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// Posting with an id that is already shown replaces that notification.
		manager.notify(id, builder.build());
	}
}
