/** Stand-in for the Qihoo 360 game SDK's CPCallBackMgr (the SDK is not served): holds the MatrixCallBack interface. */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr
{
	public interface MatrixCallBack
	{
		void execute(Context context, int functionCode, String functionParams);
	}
}
