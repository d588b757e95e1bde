/*
 * Both calls only log; unlike TalkingData's SDK, no charge is recorded or reported.
 */
package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData's virtual currency API (not served): logs charge requests and successes. */
public class TDGAVirtualCurrency {
	private static final String TAG = "TDGAVirtualCurrency";

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		Log.i(TAG, "onChargeRequest orderId=" + orderId + " iapId=" + iapId + " currencyAmount=" + currencyAmount
				+ " currencyType=" + currencyType + " virtualCurrencyAmount=" + virtualCurrencyAmount
				+ " paymentType=" + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		Log.i(TAG, "onChargeSuccess orderId=" + orderId);
	}
}
