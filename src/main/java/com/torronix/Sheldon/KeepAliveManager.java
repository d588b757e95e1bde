/*
 * Coordinates a keep-alive scheme through one shared instance: a receiver reacts to screen and
 * custom broadcasts by launching KeepAliveActivity, starting KeepAliveService and placing services
 * in the foreground. All work goes through main, the Sheldon activity, which getInstance refreshes
 * on every call, so callers reach the methods through getInstance. destroySelf stops the service
 * and clears manager and main, and the next getInstance builds a new manager.
 */
package com.torronix.Sheldon;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class KeepAliveManager
{
    private static String TAG = KeepAliveManager.class.getSimpleName();

	private static KeepAliveManager manager = null;
    protected static Sheldon main = null;							// main activity reference
    /**
     * activity and service are only read in this class; when they are null,
     * finishKeepAliveActivity and destroySelf skip them.
     */
    protected static KeepAliveActivity activity = null;				// keepalive activity reference
    protected static KeepAliveService service = null;				// keepalive service reference
	protected static KeepAliveReceiver receiver = null;				// keepalive receiver reference
    private static Intent serviceIntent = null;
    private static Intent activityIntent = null;
	
	public static KeepAliveManager getInstance()
	{
        Log.i(TAG, "manager: " + manager + ", main: " + main);
		if(manager == null)
		{
			manager = new KeepAliveManager();
		}
        // Set on every call, even when the manager already exists, so it follows the current
        // Sheldon instance.
        main = Sheldon.getInstance();
		return manager;
	}
	
	public void startKeepAliveActivity()
	{
		// A fresh intent on each call; KeepAliveReceiver calls this on screen off.
		activityIntent = new Intent(main, KeepAliveActivity.class);
        main.startActivity(activityIntent);
	}
	
	public void finishKeepAliveActivity()
	{
        Log.i(TAG, "finishKeepAliveActivity: " + activity);
        if (activity != null)
        {
            activity.finish();
		}
    }

	public void startKeepAliveService()
	{
		serviceIntent = new Intent(main, KeepAliveService.class);
        main.startService(serviceIntent);
    }
	
	public void finishKeepAliveService()
	{
		
	}

	public void setForeground(Service keepAliveService, Service innerService)
	{
        Log.i(TAG,"setForeground keepAliveService: " + keepAliveService + ", innerService: " + innerService);
        if (keepAliveService != null)
		{
            // Both branches start id 273 with an empty Notification. From JELLY_BEAN_MR2, innerService,
            // when given, starts with the same id and then stops itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                Log.i(TAG, "setForeground 1");
                keepAliveService.startForeground(273, new Notification());
            }
            else
            {
                Log.i(TAG, "setForeground 2");
                keepAliveService.startForeground(273, new Notification());
                if (innerService != null)
                {
                    innerService.startForeground(273, new Notification());
                    innerService.stopSelf();
                }
            }
        }
		
	}
	
	public void registerKeepAliveReceiver()
	{
		receiver = new KeepAliveReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// These are the actions that sendCustomBroadcast and sendKillselfBroadcast send; priority
		// 1000 only orders this receiver among receivers of ordered broadcasts.
		filter.addAction("com.torronix.Sheldon.KeepAliveBroadcast");
		filter.addAction("com.torronix.Sheldon.KillselfBroadcast");
		filter.setPriority(1000);
        Log.i(TAG, "registerKeepAliveReceiver" + main);
		main.registerReceiver(receiver, filter);
	}
	
	public void unregisterKeepAliveReceiver()
	{
		// The null check and the reset make a second call, for example after another kill-self
		// broadcast, do nothing.
		if(receiver != null)
		{
            main.unregisterReceiver(receiver);
            receiver = null;
		}
	}
	
	public void sendCustomBroadcast()
	{
		Intent intent = new Intent("com.torronix.Sheldon.KeepAliveBroadcast");
        main.sendBroadcast(intent);
	}
	
	public void sendKillselfBroadcast()
	{
		// Killself broadcast is used to stop the receiver
		Intent intent = new Intent("com.torronix.Sheldon.KillselfBroadcast");
        main.sendBroadcast(intent);
	}
	
	public void destroySelf()
	{
        if(service != null)
        {
            service.stopSelf();
        }
		manager = null;
		main = null;
	}
}
