/*
 * Starts Mi purchases and passes their results to native code. Init must store a context first;
 * purchaseSku posts the sku to handler, which calls BillHelper.Pay, and PurchaseResult forwards
 * each result to PurchaseResultNative on the GL thread.
 */
package com.torronix.Sheldon;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torronix.misdk.BillHelper;

public class MiBillHelper
{
    static Context s_activity = null;

	static String APP_ID = MiConstant.APP_ID;
	static String APP_KEY = MiConstant.APP_KEY;
	static String TAG = "MiBillHelper";

	static boolean mVerifyReceipt = false;

	static final int kPurchase = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads this class, so
	 * Pay runs on that thread whichever thread calls purchaseSku.
	 */
	static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == kPurchase)
			{
				BillHelper.Pay(s_activity, (String) msg.obj, new BillHelper.PayListener()
				{
					@Override
					public void onResult(String sku, boolean verified, String orderId, String returnStr)
					{
						PurchaseResult(sku, verified, orderId, returnStr);
					}
				});
			}
		}
	};

	public static void Init(Context activity, boolean verifyReceipt)
	{
		s_activity = activity;
		mVerifyReceipt = verifyReceipt;
	}

	public static void purchaseSku(String sku)
	{
		handler.sendMessage(handler.obtainMessage(kPurchase, sku));
	}

	public static native void PreOrderNative(String sku, String orderId, String returnStr);
	public static native void PurchaseResultNative(String sku, boolean verified, String receiptPackage, String receiptSignature);

	static void PurchaseResult(final String sku, final boolean verified, final String orderId, final String returnStr)
	{
		Sheldon.getInstance().runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				// orderId and returnStr fill the third and fourth native arguments.
				PurchaseResultNative(sku, verified, orderId, returnStr);
			}
		});
	}
}
