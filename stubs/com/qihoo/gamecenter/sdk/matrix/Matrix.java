/** Stand-in for the Qihoo 360 game SDK's Matrix (the SDK is not served): sign-in answers not signed in, pay answers unpaid, exit answers exit chosen. */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix
{
	private static final String TAG = "Matrix";
	private static CPCallBackMgr.MatrixCallBack sCallBack = null;

	public static void init(Activity activity, CPCallBackMgr.MatrixCallBack callBack)
	{
		sCallBack = callBack;
		Log.i(TAG, "init " + activity + " callBack=" + callBack);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback)
	{
		Log.i(TAG, "execute " + context + " extras=" + extrasOf(intent) + " callback=" + callback);
		answer(intent, callback);
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback)
	{
		Log.i(TAG, "invokeActivity " + context + " extras=" + extrasOf(intent) + " callback=" + callback);
		answer(intent, callback);
	}

	public static void silentLogin(Activity activity)
	{
		Log.i(TAG, "silentLogin " + activity);
	}

	public static void destroy(Activity activity)
	{
		Log.i(TAG, "destroy " + activity);
	}

	public static void statEventInfo(Context context, HashMap data)
	{
		Log.i(TAG, "statEventInfo " + context + " data=" + data);
	}

	private static String extrasOf(Intent intent)
	{
		if (intent == null || intent.getExtras() == null)
			return "{}";
		Bundle b = intent.getExtras();
		StringBuilder sb = new StringBuilder("{");
		for (String key : b.keySet())
		{
			if (sb.length() > 1)
				sb.append(", ");
			sb.append(key).append('=').append(b.get(key));
		}
		return sb.append('}').toString();
	}

	private static void answer(Intent intent, final IDispatcherCallback callback)
	{
		int code = intent == null ? 0 : intent.getIntExtra("function_code", 0);
		JSONObject json = new JSONObject();
		try
		{
			if (code == 257 || code == 258)
			{
				json.put("errno", -1);
				json.put("errmsg", "not signed in (stand-in SDK)");
			}
			else if (code == 1025)
			{
				json.put("error_code", 1);
				json.put("error_msg", "unpaid (stand-in SDK)");
			}
			else if (code == 2050)
			{
				json.put("which", 2);
			}
			else
			{
				Log.i(TAG, "function_code " + code + ": no answer");
				return;
			}
		}
		catch (JSONException e)
		{
			return;
		}
		final String data = json.toString();
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "onFinished " + data);
				callback.onFinished(data);
			}
		});
	}
}
