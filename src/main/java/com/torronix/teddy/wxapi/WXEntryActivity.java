package com.torronix.teddy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torronix.Sheldon.Sheldon;
import com.torronix.Sheldon.WXHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity, under the app's package, with its login and share answers. They go
 * to WXHelper, then the game comes back with fromActivity set so that Sheldon.onResume can tell a
 * WeChat answer from a plain return.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXHelper.GetApiInstance().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		WXHelper.GetApiInstance().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		WXHelper.onReq(req);
		gotoMainActivity();
	}

	@Override
	public void onResp(BaseResp resp) {
		WXHelper.onResp(resp);
		gotoMainActivity();
	}

	void gotoMainActivity() {
		Intent intent = new Intent(this, Sheldon.class);
		intent.putExtra("fromActivity", "WXEntryActivity");
		startActivity(intent);
		finish();
	}
}
