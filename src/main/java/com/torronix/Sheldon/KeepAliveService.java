/*
 * Publishes itself in KeepAliveManager.service while alive and has the manager make it a
 * foreground service on creation; START_STICKY asks the system to recreate it after a kill, and
 * binding is refused.
 */
package com.torronix.Sheldon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Foreground service that KeepAliveReceiver starts to keep the process alive.
 */
public class KeepAliveService extends Service
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		KeepAliveManager.service = this;
		KeepAliveManager.getInstance().setForeground(this, null);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		KeepAliveManager.service = null;
	}
}
