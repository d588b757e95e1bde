/*
 * Robolectric tests of WeChat login, share, pay, the availability check and re-registration
 * through WXHelper and Sheldon, where an installed package named com.tencent.mm, with its open SDK
 * level in metadata, plays WeChat. A request to WeChat shows up as a started activity, which
 * sent() polls for because requests may be started off the main thread. answer() plays WeChat's
 * reply: it creates the app's entry activity, calls onResp on it, hands the intent it starts back
 * to the running Sheldon and resumes it. HTTP calls go through NativeShadows.web, a function from
 * URL and parameters to a response body, and native callbacks are recorded in NativeShadows.calls,
 * which the tests clear before each step they check.
 */
package com.torronix.Sheldon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torronix.AppTestBase;
import com.torronix.NativeShadows;
import com.torronix.teddy.wxapi.WXEntryActivity;
import com.torronix.teddy.wxapi.WXPayEntryActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torronix.NativeShadows.called;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** WeChat login, share, pay, check and re-register; an installed com.tencent.mm stands for WeChat. */
@Config(shadows = {NativeShadows.ShadowSheldon.class, NativeShadows.ShadowWXHelper.class, NativeShadows.ShadowSDKManager.class})
public class WXTest extends AppTestBase {
	// One level below this counts as too old: weChatMustBeInstalledAndNewEnough expects NEW - 1 to
	// be refused and NEW to be accepted.
	static final int NEW = 570425345; // Build.PAY_SUPPORTED_SDK_INT
	// One lenient JSON body with unquoted keys answers both the token request and the user-info
	// request. The values oid, u, Ted and h come back in the success callback, and R is the
	// refresh token the second login sends.
	static final String OK = "{access_token:A,expires_in:7200,openid:oid,scope:s,refresh_token:R,nickname:Ted,headimgurl:h,unionid:u}";

	/** Installs WeChat at this open SDK level; 0 removes it. */
	static void weChat(int level) {
		var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Level 0 removes the package, so a loop can move from absent to too old to supported on
		// the same app.
		if (level == 0) { pm.removePackage("com.tencent.mm"); return; }
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.tencent.mm";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		Bundle meta = pi.applicationInfo.metaData = new Bundle();
		meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", level);
		meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
		pm.installPackage(pi);
	}

	/** The next activity started (a request to WeChat, or Sheldon brought back), waiting for background threads. */
	static Intent sent() throws InterruptedException {
		Intent i = null;
		// The loop polls up to 100 times, 10 ms apart (about one second). A null result means
		// nothing was started, which tests use to prove that no request went out.
		for (int n = 0; n < 100 && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; n++) {
			Thread.sleep(10);
		}
		return i;
	}

	/** WeChat answers through the app's entry activity, which brings Sheldon (singleTask) back. */
	void answer(Class<? extends Activity> entry, BaseResp resp) throws InterruptedException {
		// Calls are cleared first, so only the callbacks caused by this answer are seen.
		NativeShadows.calls.clear();
		((IWXAPIEventHandler) Robolectric.buildActivity(entry).create().get()).onResp(resp);
		// The entry activity's own started intent, which brings Sheldon back, is delivered as a
		// new intent. The pause, resume and idle then run the handling that happens on resume.
		controller.newIntent(sent());
		controller.pause().resume();
		idle();
	}

	static SendAuth.Resp authAnswer(int errCode) throws InterruptedException {
		SendAuth.Resp r = new SendAuth.Resp();
		// The state is copied from the request that was actually sent, so it matches unless a test
		// changes it. sent() consumes that request intent.
		r.state = new SendAuth.Req(sent().getExtras()).state;
		r.code = "C";
		r.errCode = errCode;
		return r;
	}

	@Test
	public void loginThroughWeChatThenWithSavedToken() throws Exception {
		weChat(NEW);
		startSheldon(null);
		NativeShadows.web = (url, p) -> OK;
		WXHelper.Login();
		answer(WXEntryActivity.class, authAnswer(0));
		waitFor("WXLoginSuccessNative");
		assertTrue(called("sendGet[https://api.weixin.qq.com/sns/oauth2/access_token, appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=C&"));
		// The user ID is a fixed prefix followed by the openid "oid" in upper case.
		assertTrue(called("WXLoginSuccessNative[DD3A99F9COID, u, Ted, h]"));

		NativeShadows.calls.clear();
		// The second login uses the saved refresh token R, so no authorisation request reaches
		// WeChat, as the assertNull(sent()) below checks.
		WXHelper.Login();
		waitFor("WXLoginSuccessNative");
		assertTrue(called("sendGet[https://api.weixin.qq.com/sns/oauth2/refresh_token, appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token=R]"));
		assertTrue(called("WXLoginSuccessNative[DD3A99F9COID, u, Ted, h]"));
		assertNull(sent());

		// After Logout the saved token is gone, so Login asks WeChat again with the
		// snsapi_userinfo scope.
		WXHelper.Logout();
		WXHelper.Login();
		assertEquals("snsapi_userinfo", new SendAuth.Req(sent().getExtras()).scope);
	}

	@Test
	public void loginFailsOnPlainReturnCancelWrongStateOrTokenError() throws Exception {
		weChat(NEW);
		startSheldon(null);
		// Any refresh request, or parameters containing "bad", gets WeChat error 40030, and
		// everything else gets OK. The loop covers c = 0 (user cancel), c = 1 (state with "x"
		// appended) and c = 2 (code "bad", so the token exchange fails), and each must report
		// failure only.
		NativeShadows.web = (url, p) -> url.contains("refresh") || p.contains("bad") ? "{errcode:40030,errmsg:invalid}" : OK;
		for (int c = 0; c < 3; c++) {
			WXHelper.Login();
			SendAuth.Resp r = authAnswer(c == 0 ? BaseResp.ErrCode.ERR_USER_CANCEL : 0);
			r.state += c == 1 ? "x" : "";
			r.code = c == 2 ? "bad" : "C";
			answer(WXEntryActivity.class, r);
			waitFor("WXLoginFailedNative");
			assertTrue(called("WXLoginFailedNative"));
			assertFalse(called("WXLoginSuccessNative"));
		}
		// back in the game with no answer, after earlier answers through WXEntryActivity
		NativeShadows.calls.clear();
		// The request is consumed but never answered. Sheldon is just resumed, which must still
		// report a failed login.
		WXHelper.Login();
		sent();
		controller.pause().resume();
		idle();
		assertTrue(called("WXLoginFailedNative"));
		// a saved token that WeChat calls invalid: authorise again
		WXHelper.SaveToken(new WXHelper.WXToken("A", "R", "oid", null));
		WXHelper.Login();
		assertEquals("snsapi_userinfo", new SendAuth.Req(sent().getExtras()).scope);
	}

	// Native graphics are needed so that compressing the bitmap writes real JPEG bytes, which
	// start with FF D8.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareReachesWeChatForItsSceneAndAnswerIsReported() throws Exception {
		weChat(NEW);
		startSheldon(null);
		// The last argument picks the scene: true sends to the timeline and false to a chat
		// session.
		WXHelper.ShareWeb("http://t.cn", "T", "D", true);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		WXHelper.ShareText("hi", "T", "D", false);
		Intent i = sent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, i.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
		assertEquals("hi", i.getStringExtra("_wxtextobject_text"));
		WXHelper.ShareWebMusic("http://t.cn/m", "http://t.cn/l", "T", "D", true);
		assertEquals("http://t.cn/m", sent().getStringExtra("_wxmusicobject_musicUrl"));

		// saveImage writes a JPEG under external storage and returns its path, and the first two
		// bytes are read back to check the JPEG start marker.
		String path = WXHelper.saveImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "T", "D");
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
		FileInputStream jpeg = new FileInputStream(path);
		assertEquals(0xFFD8, jpeg.read() << 8 | jpeg.read());
		WXHelper.ShareLocalImage(path, "T", "D", false);
		assertEquals(path, sent().getStringExtra("_wximageobject_imagePath"));
		// a web image is fetched and handed over as data, not as a path WeChat can't open
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		byte[] bytes = Files.readAllBytes(Paths.get(path));
		server.createContext("/i.jpg", x -> { x.sendResponseHeaders(200, bytes.length); x.getResponseBody().write(bytes); x.close(); });
		server.start();
		WXHelper.ShareWebImage("http://localhost:" + server.getAddress().getPort() + "/i.jpg", "T", "D", true);
		server.stop(0);
		Intent img = sent();
		assertNull(img.getStringExtra("_wximageobject_imagePath"));
		assertNotNull(img.getByteArrayExtra("_wximageobject_imageData"));

		// A default Resp has errCode 0, which counts as success. Cancel must report ShareFailed
		// along with its own toast text.
		SendMessageToWX.Resp r = new SendMessageToWX.Resp();
		answer(WXEntryActivity.class, r);
		assertTrue(called("ShareSucceed"));
		assertEquals("发送成功", getTextOfLatestToast());
		r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		answer(WXEntryActivity.class, r);
		assertTrue(called("ShareFailed"));
		assertEquals("分享取消", getTextOfLatestToast());
	}

	@Test
	public void payRequestIsSignedAndAnswerIsReportedOnce() throws Exception {
		weChat(NEW);
		startSheldon(null);
		Sheldon.LaunchWXPay("wx1", "n1");
		PayReq p = new PayReq();
		p.fromBundle(sent().getExtras());
		assertEquals("wx1", p.prepayId);
		// The test recomputes the signature itself: the six fields in alphabetical key order as
		// key=value joined by &, then the API key, hashed with MD5 and printed as 32 upper-case
		// hex digits.
		String s = String.format("appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s&key=YOUR_WXPAY_API_KEY",
				p.appId, p.nonceStr, p.packageValue, p.partnerId, p.prepayId, p.timeStamp);
		assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes()))), p.sign);

		PayResp r = new PayResp();
		// A successful pay answer must trigger exactly one queryOrder, and the resume after it
		// must not trigger another.
		answer(WXPayEntryActivity.class, r);
		assertEquals("[queryOrder[]]", NativeShadows.all().toString());
		NativeShadows.calls.clear();
		controller.pause().resume();
		idle();
		assertFalse(called("queryOrder"));
		r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		answer(WXPayEntryActivity.class, r);
		assertEquals("[failWXPay[]]", NativeShadows.all().toString());
	}

	@Test
	public void weChatMustBeInstalledAndNewEnough() throws Exception {
		startSheldon(null);
		// The levels are 0 (absent), NEW - 1 (too old) and NEW. Both checks must agree, and each
		// unavailable case must show the no-WeChat toast.
		for (int level : new int[] {0, NEW - 1, NEW}) {
			weChat(level);
			NativeShadows.calls.clear();
			assertEquals(level == NEW, Sheldon.isWXAppInstalledAndSupported());
			assertEquals(level == NEW, WXHelper.IsWXAvailable());
			assertEquals(level != NEW, called("showNoWXToast"));
		}
		weChat(0);
		NativeShadows.calls.clear();
		// Without WeChat, Login and ShareText each show the toast once and start no activity.
		WXHelper.Login();
		WXHelper.ShareText("hi", "T", "D", true);
		assertEquals("[showNoWXToast[], showNoWXToast[]]", NativeShadows.all().toString());
		assertNull(sent());
	}

	@Test
	public void refreshBroadcastRegistersAppAgain() {
		weChat(NEW);
		var app = RuntimeEnvironment.getApplication();
		for (int c = 0; c < 2; c++) {
			// With c = 0 the API instance exists before the refresh broadcast, and with c = 1 it
			// is still null. The registration broadcast is expected in both cases.
			WXHelper.api = null;
			if (c == 0) WXHelper.GetApiInstance();
			shadowOf(app).clearBroadcastIntents();
			app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
			idle();
			assertTrue(shadowOf(app).getBroadcastIntents().stream()
					.anyMatch(b -> b.getAction().equals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER")));
		}
	}
}
