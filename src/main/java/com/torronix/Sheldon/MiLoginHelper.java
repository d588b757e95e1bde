/*
 * Bridges Mi login to native code and reports on the GL thread. Init signals native code only for
 * the Mi and Default channels, and Login reuses a stored uid and nickname when present, otherwise
 * calling the Mi login SDK.
 */
package com.torronix.Sheldon;

import android.app.Activity;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MiLoginHelper
{
	static Object accountInfo = null;
	public interface MiLoginListener
	{
		void LoginSuccess(Object accountInfo);
		void LoginFailed();
	}

	public static native void LoginInitNative();
	public static native void LoginSuccessNative(String uid, String nickname);
	public static native void LoginFailedNative();

	public static void Init()
	{
		if(ChannelHelper.getChannelType() == ChannelHelper.ChannelType.Mi || ChannelHelper.getChannelType() == ChannelHelper.ChannelType.Default)
		{
			Sheldon.getInstance().runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					LoginInitNative();
				}
			});
		}
	}

	public static void Login()
	{
		Login(null, false);
	}

	public static void Login(final MiLoginListener listener, final boolean force)
	{
		// force, or an empty or missing stored mi_uid, sends the user to the SDK; Login() passes
		// force as false.
		if(force || Cocos2dxHelper.getStringForKey("mi_uid", "").equals(""))
		{
			try
			{
				// The SDK is found by reflection; any failure, such as a missing class or method,
				// is printed and the login goes no further.
				Class<?> mcClass = Class.forName("com.torronix.misdk.LoginHelper");
				Method m = mcClass.getMethod("Login", new Class<?>[] {Activity.class, Object.class });
				m.invoke(mcClass, new Object[] {Sheldon.getInstance(), null });
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Sheldon.getInstance().runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					LoginSuccessNative(Cocos2dxHelper.getStringForKey("mi_uid", ""), Cocos2dxHelper.getStringForKey("mi_nickname", ""));
				}
			});
		}
	}
}
