/** Stand-in for Cocos2d-x's GL view (the engine is not served): a plain GLSurfaceView with no renderer. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
	private static final String TAG = "Cocos2dxGLSurfaceView";

	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
		Log.i(TAG, "new Cocos2dxGLSurfaceView " + context);
	}
}
