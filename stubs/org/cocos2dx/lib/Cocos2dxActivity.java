/** Stand-in for Cocos2d-x's Java activity (the engine is not served): no GL thread, the main looper stands for it. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity
{
	private static final String TAG = "Cocos2dxActivity";
	private static Context sContext = null;

	public static Context getContext()
	{
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate " + savedInstanceState);
		sContext = this;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView()
	{
		Log.i(TAG, "onCreateView");
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable r)
	{
		Log.i(TAG, "runOnGLThread " + r);
		new Handler(Looper.getMainLooper()).post(r);
	}
}
