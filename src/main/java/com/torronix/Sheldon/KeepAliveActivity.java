/*
 * Shrinks its own window to a single pixel anchored at the top-left corner and publishes itself in
 * KeepAliveManager.activity from onCreate until onDestroy, where the reference is cleared so the
 * manager does not keep a destroyed activity.
 */
package com.torronix.Sheldon;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * One-pixel activity kept open while the screen is off; KeepAliveReceiver opens and finishes it.
 */
public class KeepAliveActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Anchoring at START|TOP makes x = 0 and y = 0 mean the very corner of the screen.
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
		KeepAliveManager.activity = this;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		KeepAliveManager.activity = null;
	}
}
