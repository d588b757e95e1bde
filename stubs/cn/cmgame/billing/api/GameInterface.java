/** Stand-in for China Mobile's billing SDK GameInterface (the SDK is not served): nothing is activated, billing answers unpaid. */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class GameInterface
{
	private static final String TAG = "GameInterface";

	public interface IPayCallback
	{
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity)
	{
		Log.i(TAG, "initializeApp " + activity);
	}

	public static boolean getActivateFlag(String billingIndex)
	{
		Log.i(TAG, "getActivateFlag " + billingIndex + " -> false");
		return false;
	}

	public static void doBilling(Context context, boolean isRepeated, boolean useSms, final String billingIndex, String cpParam, final IPayCallback callback)
	{
		Log.i(TAG, "doBilling " + context + " isRepeated=" + isRepeated + " useSms=" + useSms + " billingIndex=" + billingIndex + " cpParam=" + cpParam + " callback=" + callback);
		// Never bills: each call gets code 2, "unpaid", posted to the main looper, where the real
		// SDK runs its billing flow first.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "onResult 2, " + billingIndex + ", unpaid");
				callback.onResult(2, billingIndex, "unpaid");
			}
		});
	}
}
