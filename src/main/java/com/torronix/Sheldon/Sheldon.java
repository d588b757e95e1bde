/*
 * Main Cocos2d-x activity that hosts the GL game view, starts the SDK helpers in onCreate and
 * keeps the system bars hidden. It stores itself in static fields so that static methods called
 * from native code can reach it, for WeChat Pay, store links, dialing and exit. onResume reads
 * extras that the WeChat entry activities leave on the intent. A pay result goes to native
 * queryOrder or failWXPay, and any resume without a login marker reports a failed login.
 * onNewIntent replaces the stored intent before handleIntent forwards a data URI, so onResume
 * always reads the latest extras.
 */
package com.torronix.Sheldon;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;

import com.torronix.Sheldon.wxapi.WXPayConstants;
import com.torronix.Sheldon.wxapi.WXPaySignGen;
import com.torronix.sdkmanager.TorronixSDKManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Sheldon extends Cocos2dxActivity {
	private static Sheldon s_sheldon;
	private static Sheldon self;
	private static Handler sHandler;
	private final static String TAG = Sheldon.class.getSimpleName();
	private static final String[] permissions = new String[] {
		"android.permission.CALL_PHONE",
	};

	/**
	 * Builds the flags one step at a time. The immersive flag is added only from API 19, and the
	 * navigation bar is hidden only on devices without a hardware menu key.
	 */
	Runnable mHideRunnable = new Runnable() {
		public void run() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int setting = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
						View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;

				// This work only for android 4.4+
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					setting |= View.SYSTEM_UI_FLAG_IMMERSIVE;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					ViewConfiguration config = ViewConfiguration.get(Cocos2dxActivity.getContext());
					boolean menuKey = config.hasPermanentMenuKey();

					if (!menuKey) {
						setting |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					}
				}

				getWindow().getDecorView().setSystemUiVisibility(setting);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics point at this instance and stay null until onCreate runs; getInstance,
		// LaunchWXPay, callPhone and the resume check all read them.
		self = this;
		s_sheldon = this;
		supportLightsOutMode();
		TorronixSDKManager.initSDK(this);
		TorronixSDKManager.checkUpdate();
		Log.e("IsTablet", Utilities.isTablet() + "");

		WXHelper.Init(this);

		MiLoginHelper.Init();

		// init iap
		SheldonIAPHelperMi.Init(this);

		SensorDataHelper.initSDK(this);

		Log.e(TAG, "ApplicationId:" + Utilities.getAppId());

		KeepAliveManager.getInstance().registerKeepAliveReceiver();
		KeepAliveManager.getInstance().sendCustomBroadcast();

		// Handles a deep-link URI on a cold start; later URIs arrive through onNewIntent.
		handleIntent(getIntent());
	}

	public static Sheldon getInstance() {
		return s_sheldon;
	}

	void supportLightsOutMode() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// onCreate, onResume and onActivityResult all call this method, so each call makes a
			// new Handler and registers the listener again.
			sHandler = new Handler();
			sHandler.post(mHideRunnable);
			View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Any change in visibility, such as the user swiping the bars in, queues the
					// hide runnable to run again after 3000 ms.
					sHandler.postDelayed(mHideRunnable, 3000);
				}
			});
		}
	}


	@Override
	protected void onPause() {
		super.onPause();

		FlurryHelper.OnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MemoryUtility.tryClearMemory(this);//内存清理

		FlurryHelper.OnResume(this);

		supportLightsOutMode();

		Intent intent = getIntent();
		String fromActivity = null;
		if (intent.hasExtra("fromActivity"))
		{
			fromActivity = intent.getStringExtra("fromActivity");
		}
		// The marker is read from the activity's current intent, which onNewIntent keeps up to
		// date.
		if (fromActivity != null && fromActivity.equals("WXPayEntryActivity")) {
			// A missing respCode reads as PAY_UNKNOWN, which ends up in the default branch: only logged,
			// with no native callback.
			int respCode = intent.getIntExtra("respCode", WXPayConstants.PAY_UNKNOWN);
			Log.e("WXPayEntryActivity", intent.getStringExtra("fromActivity"));
			Log.e("WXPayEntryActivity", intent.getIntExtra("respCode", WXPayConstants.PAY_UNKNOWN)+"");
			// Both extras are removed so that a later resume with the same intent does not replay
			// this pay result.
			intent.removeExtra("fromActivity");
			intent.removeExtra("respCode");

			switch (respCode) {
				case BaseResp.ErrCode.ERR_OK:
					Log.e("WXPayEntryActivity", "pay_ok");
					// Success is passed to native directly on the calling thread, while the
					// failure cases post to the GL thread through failWXPayJava.
					queryOrder();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Log.e("WXPayEntryActivity", "pay_canceled");
					failWXPayJava();
					break;
				case BaseResp.ErrCode.ERR_COMM:
					Log.e("WXPayEntryActivity", "pay_error");
					failWXPayJava();
					break;
				default:
					Log.e("WXPayEntryActivity", "pay_unknown");
					break;
			}
		}
		else if (self != null) {
			failWXPayJava();
		}
		Log.e("WXEntryActivity", "fromActivity == null: " + ((fromActivity == null) ? "true" : "false"));
		if (fromActivity != null)
			Log.e("WXEntryActivity", "fromActivity.equals(\"WXEntryActivity\"): " + ((fromActivity.equals("WXEntryActivity")) ? "true" : "false"));
		// A failed login is reported on every resume that the WeChat login activity did not mark,
		// including plain returns from the background.
		if (fromActivity == null || !fromActivity.equals("WXEntryActivity"))
		{
            Log.e("WXEntryActivity", "Sheldon::onResume");
			WXHelper.LoginFailed();
		}
		else
		{
			// Cleared like the pay extras, so a later plain return still counts as a failed login.
			intent.removeExtra("fromActivity");
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TorronixSDKManager.onActivityResult(requestCode, resultCode, data);
		supportLightsOutMode();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TorronixSDKManager.destroy();

		KeepAliveManager.getInstance().unregisterKeepAliveReceiver();

		// The process ends after the SDK teardown and the receiver unregistration, so no static
		// state carries over into a new activity.
		System.exit(0);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);//rgb+amask
		return glSurfaceView;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is stored first so that getIntent in the onResume that follows sees these
		// extras.
		this.setIntent(intent);
		handleIntent(intent);
	}

	void handleIntent(Intent intent) {
		Uri myURI = intent.getData();
		if (myURI != null) {
			String uri = myURI.toString();
			onOpenWithURL(uri);
		}
	}

	public static void exit(){
		if (s_sheldon != null){
			// Only the Qihu and Mi channels go through the SDK exit, whose callback runs the
			// native shutdown on the GL thread. Other channels only log.
			if (ChannelHelper.getChannelType() == ChannelHelper.ChannelType.Qihu
					|| ChannelHelper.getChannelType() == ChannelHelper.ChannelType.Mi)
			{
				TorronixSDKManager.exit();
				TorronixSDKManager.setOnExitCallback(new TorronixSDKManager.OnExit() {

					@Override
					public void execute() {
						shutDownApp();				
					}

				});
			}

			Log.e("MyApplication", "exit success!!!");
		}
	}

	public static void shutDownApp(){
		Utilities.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				shutDownAppNative();
			}
		});
	}

	private static native void shutDownAppNative();

	public static void LaunchWXPay(String prepayid, String noncestr)
	{
		IWXAPI api = WXHelper.GetApiInstance();
		PayReq request = new PayReq();
		request.appId = Utilities.getMetaString(self.getApplicationContext(), "WECHAT_APPID");
		request.prepayId= prepayid;
		request.nonceStr = noncestr;
		request.partnerId = "YOUR_PARTNER_ID";
		request.packageValue = "Sign=WXPay";
		// Seconds since the epoch, truncated to int; for example, 1700000000500 ms becomes
		// "1700000000".
		request.timeStamp = "" + (int)(new Date().getTime()/1000);
		// The signature is computed after appId, prepayId, nonceStr, partnerId, packageValue and
		// timeStamp are filled in; extData is set afterward.
		request.sign = WXPaySignGen.sign(request);
		request.extData = "WX Pay";

		api.sendReq(request);
	}

	public static boolean isWXAppInstalledAndSupported(){
		IWXAPI api = WXHelper.GetApiInstance();
        // Needs the WeChat app installed with an API level at least equal to the SDK's
        // pay-supported constant; when it is false, a native toast is shown before returning.
        boolean isSupport = api.isWXAppInstalled() && api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        Log.e("MyApplication", isSupport+"");

		if (!isSupport)
		{
			Log.w("MyApplication", "~~~~~~~~~~~~~~微信客户端未安装，请确认");
			showNoWXToast();
		}

		return isSupport;
	}

	public static native void showNoWXToast();
	private static native void failWXPay();
	private static native void queryOrder();

	void failWXPayJava()
	{
		// Posts to the GL thread so that the native callback runs alongside the game's other
		// native calls.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				failWXPay();
			}
		});
	}

	// Handles URL open request.
	private static void onOpenWithURL(String url) {
		Utilities.onOpenWithURL(url);
	}

	public static void openAppStore(final String android_store_url, final String alternateUrl) {
		Log.e("Sheldon", "openAppStore: " + android_store_url + ", " + alternateUrl);
		final ChannelHelper.ChannelType ct = ChannelHelper.getChannelType();
		final boolean isMi = ct == ChannelHelper.ChannelType.Mi;
		if (isMi) {
			// On the Mi channel, MIUI devices get the store URL and other devices get the
			// alternate URL. On any other channel nothing is opened.
			final String finalUrl = (Utilities.isMIUI()) ? android_store_url : alternateUrl;
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
			getInstance().startActivity(viewIntent);
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the trimmed number filled in, without placing the call,
	 * and then returns true. A null number throws when it is trimmed.
	 */
	public static Boolean callPhone(String s){
		try{
			throw new Exception("call");
		} catch (Exception e) {
			if (e.getMessage() == "call") {
				//进行call动作
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + s.trim()));
				self.startActivity(intent);
				return true;
			}
		}
		return false;
	}
}
