/*
 * Receives the WeChat SDK's callback when a payment ends and passes the result code back to the
 * game's main activity. The shared IWXAPI from WXHelper parses each incoming intent and calls
 * onReq or onResp on this activity. For a pay response, gotoMainActivity starts Sheldon with the
 * code and closes this screen.
 */
package com.torronix.Sheldon.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torronix.Sheldon.Sheldon;
import com.torronix.Sheldon.WXHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXBasePayEntryActivity extends Activity implements IWXAPIEventHandler{

    protected static final String TAG = "WXPayEntryActivity";

    protected IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API instance must already be registered by WXHelper, because handleIntent is called
		// on it right away.
		api = WXHelper.GetApiInstance();
		
		Intent intent = getIntent();
		if (intent != null) {
			api.handleIntent(intent, this);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this delivery instead of the launching
		// intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		PayResp pay_resp = (PayResp) resp;
		
		Log.d(TAG, "onPayFinish, errCode = " + pay_resp.errCode);
		// Only pay commands reach the main activity; any other response type is logged and then
		// dropped.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			gotoMainActivity(pay_resp);
		}
		
	}
	
	void gotoMainActivity(PayResp resp) {

		Intent intent = new Intent(this, Sheldon.class);
		intent.putExtra("fromActivity", "WXPayEntryActivity");
		// The extras carry the source name and the SDK's errCode, where 0 means success.
		intent.putExtra("respCode", resp.errCode);

		Log.d(TAG, "PayResp {");
		Log.d(TAG, "type: " + resp.getType());
		Log.d(TAG, "transaction: " + resp.transaction);
		Log.d(TAG, "errCode: " + resp.errCode);
		Log.d(TAG, "errStr: " + resp.errStr);
		Log.d(TAG, "openId: " + resp.openId);
		Log.d(TAG, "prepayId: " + resp.prepayId);
		Log.d(TAG, "returnKey: " + resp.returnKey);
		Log.d(TAG, "extData: " + resp.extData);
		Log.d(TAG, "}");
		
		startActivity(intent);
		
		// finish removes this entry screen so that back navigation does not return to it.
		finish();
	}
}
