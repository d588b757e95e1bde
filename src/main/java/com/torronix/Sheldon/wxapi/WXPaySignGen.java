/*
 * Signs a WeChat Pay request by joining its fields as key=value pairs in a fixed order, appending
 * the API key, and returning the uppercased MD5 digest of that text.
 */
package com.torronix.Sheldon.wxapi;

import android.util.Log;

import com.torronix.Sheldon.util.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXPaySignGen {

	public static String sign(PayReq req) {
		
		// The field order is part of the signature input, so any reordering yields a different
		// digest.
		final String fmt = "appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s&key=%s";
		String strTemp = String.format(fmt
						, req.appId
						, req.nonceStr
						, req.packageValue
						, req.partnerId
						, req.prepayId
						, req.timeStamp
						, "YOUR_WXPAY_API_KEY");
		
		String signature = MD5.getMessageDigest(strTemp.getBytes()).toUpperCase();
		
		Log.d("PayReq", signature);
		return signature;
	}
}
