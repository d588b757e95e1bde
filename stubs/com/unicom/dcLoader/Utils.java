/** Stand-in for China Unicom's SMS billing SDK Utils (the SDK is not served): init answers ready, pay answers unpaid. */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Utils
{
	private static final String TAG = "Utils";
	private static final Utils sInstance = new Utils();
	private static int sOrderCount = 0;

	public enum SimType
	{
		chinamobile, chinaunicom, chinatele, other
	}

	public interface UnipayPayResultListener
	{
		void PayResult(String orderID, int resultCode, int type, String extra);
	}

	public static Utils getInstances()
	{
		return sInstance;
	}

	public void initSDK(Context context, final UnipayPayResultListener listener)
	{
		Log.i(TAG, "initSDK " + context + " listener=" + listener);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "PayResult null, 1, 0, init");
				listener.PayResult(null, 1, 0, "init");
			}
		});
	}

	public SimType getSimType(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		SimType type = SimType.other;
		if ("46000".equals(op) || "46002".equals(op) || "46004".equals(op) || "46007".equals(op) || "46008".equals(op))
			type = SimType.chinamobile;
		else if ("46001".equals(op) || "46006".equals(op) || "46009".equals(op))
			type = SimType.chinaunicom;
		else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op))
			type = SimType.chinatele;
		Log.i(TAG, "getSimType " + context + " operator=" + op + " -> " + type);
		return type;
	}

	public void pay(Context context, String code, final UnipayPayResultListener listener)
	{
		final String orderId = "unicom" + (++sOrderCount);
		Log.i(TAG, "pay " + context + " code=" + code + " listener=" + listener);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "PayResult " + orderId + ", 2, 0, unpaid");
				listener.PayResult(orderId, 2, 0, "unpaid");
			}
		});
	}
}
