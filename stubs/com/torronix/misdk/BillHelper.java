/** Stand-in for the Mi billing module (not served): every purchase answers unpaid. */
package com.torronix.misdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillHelper
{
	private static final String TAG = "BillHelper";
	private static int sOrderCount = 0;

	public interface PayListener
	{
		void onResult(String sku, boolean verified, String orderId, String returnStr);
	}

	public static void Pay(Context context, final String sku, final PayListener listener)
	{
		final String orderId = "mi" + (++sOrderCount);
		Log.i(TAG, "Pay " + context + " sku=" + sku + " listener=" + listener);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				String returnStr = "{\"code\":-1,\"msg\":\"unpaid\"}";
				Log.i(TAG, "onResult " + sku + ", false, " + orderId + ", " + returnStr);
				listener.onResult(sku, false, orderId, returnStr);
			}
		});
	}
}
