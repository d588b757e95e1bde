/** Stand-in for China Telecom's billing SDK EgamePay (the SDK is not served): pay answers failed (unpaid). */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class EgamePay
{
	private static final String TAG = "EgamePay";

	public static void init(Activity activity)
	{
		Log.i(TAG, "init " + activity);
	}

	public static void pay(Activity activity, final Map<String, String> params, final EgamePayListener listener)
	{
		Log.i(TAG, "pay " + activity + " params=" + params + " listener=" + listener);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(TAG, "payFailed " + params + ", -1");
				listener.payFailed(params, -1);
			}
		});
	}
}
