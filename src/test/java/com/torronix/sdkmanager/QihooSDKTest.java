/*
 * Tests TorronixSDKManager for the Qihoo 360 channel with Matrix.execute shadowed so that it only
 * stores the intent and callback it receives. The test then plays the login screen by calling that
 * stored callback with JSON through answer(). Other SDK calls are checked through what is logged
 * under the tag "Matrix". User-info requests go through NativeShadows.web, and the native
 * callbacks the manager makes are recorded in NativeShadows.calls.
 */
package com.torronix.sdkmanager;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.torronix.AppTestBase;
import com.torronix.NativeShadows;
import com.torronix.Sheldon.ChannelHelper;
import com.torronix.Sheldon.Sheldon;
import com.torronix.qihoosdk.Constants;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Qihoo 360 SDK manager: login, pay, exit, role info, catalogue. */
@Config(shadows = {NativeShadows.ShadowSDKManager.class, NativeShadows.ShadowSheldon.class,
		QihooSDKTest.ShadowMatrix.class})
public class QihooSDKTest extends AppTestBase {
	// A login answer with errno 0 and access token "tk". The user-info function below only answers
	// when the parameters start with access_token=tk&.
	static final String TOKEN = "{\"errno\":0,\"data\":{\"access_token\":\"tk\"}}";

	/** Plays the SDK's login screen: keeps the callback the app hands it. */
	@Implements(Matrix.class)
	public static class ShadowMatrix {
		/**
		 * These are static so that the test methods can reach the last intent and callback. A test
		 * sets cb to null to prove that execute was not called again.
		 */
		static Intent intent;
		static IDispatcherCallback cb;
		@Implementation
		protected static void execute(Context c, Intent i, IDispatcherCallback b) { intent = i; cb = b; }
	}

	static String matrixLog() {
		return ShadowLog.getLogsForTag("Matrix").toString();
	}

	// Clears the calls, hands the JSON to the stored callback, waits for a call whose text
	// contains "Qihoo", lets the main looper run, and returns the last recorded call, or "" if
	// there was none.
	static String answer(String json) throws InterruptedException {
		NativeShadows.calls.clear();
		ShadowMatrix.cb.onFinished(json);
		waitFor("Qihoo");
		idle();
		List<String> all = NativeShadows.all();
		return all.isEmpty() ? "" : all.get(all.size() - 1);
	}

	@Test
	public void loginUsesSavedIdElseTokenAndUserInfo() throws Exception {
		startSheldon(null);
		TorronixSDKManager.logout();
		NativeShadows.web = (url, p) -> url.equals("https://openapi.360.cn/user/me") && p.startsWith("access_token=tk&")
				? "{\"id\":\"ab12\",\"name\":\"Ted\",\"avatar\":\"av\"}" : "";
		TorronixSDKManager.login();
		idle();
		assertEquals(257, ShadowMatrix.intent.getIntExtra("function_code", 0));
		// The ID is the same channel prefix as in UtilitiesTest, followed by the user ID "ab12" in
		// upper case.
		String ok = "QihooLoginSuccessNative[D014B7F9CAB12, Ted, av]";
		assertEquals(ok, answer(TOKEN));

		NativeShadows.calls.clear();
		// After a success, login must take the saved-ID path: execute is not called, a silentLogin
		// is logged, and the same success is reported again.
		ShadowMatrix.cb = null;
		TorronixSDKManager.login();
		idle();
		assertNull(ShadowMatrix.cb);
		assertTrue(matrixLog().contains("silentLogin"));
		assertEquals("[" + ok + "]", NativeShadows.all().toString());

		// Logout drops the saved ID, so the next login opens the SDK screen again.
		TorronixSDKManager.logout();
		TorronixSDKManager.login();
		idle();
		assertNotNull(ShadowMatrix.cb);
	}

	@Test
	public void loginWithoutTokenOrUserFails() throws Exception {
		startSheldon(null);
		TorronixSDKManager.login(false);
		idle();
		// The three cases are: no access token in data, a user-info body that is not JSON, and a
		// user with an empty ID. Each must report failure with no arguments.
		String[][] cases = {{"{\"errno\":0,\"data\":{}}", ""}, {TOKEN, "oops"},
				{TOKEN, "{\"id\":\"\",\"name\":\"n\",\"avatar\":\"a\"}"}};
		for (String[] c : cases) {
			NativeShadows.web = (url, p) -> c[1];
			assertEquals("QihooLoginFailedNative[]", answer(c[0]));
		}
	}

	@Test
	public void switchAccountCancelAndOfflineLogNobodyIn() throws Exception {
		startSheldon(null);
		TorronixSDKManager.mSDKCallback.execute(sheldon, 258, "");
		idle();
		assertTrue(matrixLog().contains("function_code=258"));
		assertEquals("not signed in (stand-in SDK)", ShadowToast.getTextOfLatestToast());
		assertTrue(NativeShadows.called("QihooLoginFailedNative"));

		TorronixSDKManager.login(true);
		idle();
		// An offline-mode answer and an errno of -1 both count as failures, and errmsg ("bye") is
		// shown as a toast.
		assertEquals("QihooLoginFailedNative[]", answer("{\"errno\":0,\"data\":{\"mode\":\"offline\"}}"));
		assertEquals("QihooLoginFailedNative[]", answer("{\"errno\":-1,\"errmsg\":\"bye\"}"));
		assertEquals("bye", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payHandsStoreIdAndFenThenToastsAnswer() {
		startSheldon(null);
		ShadowLog.clear();
		TorronixSDKManager.doPay("torronix_teddy_crystal2");
		String log = matrixLog();
		// The game product ID is mapped to the store ID td_crystal2, and the amount is sent in
		// fen, so 1800 is 18.00 yuan.
		assertTrue(log, log.contains("product_id=td_crystal2") && log.contains("amount=1800")
				&& log.contains("function_code=1025"));
		idle();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitGoesThroughSdkOnQihuOnly() throws Exception {
		startSheldon(null);
		// channelType is set through reflection. On Qihu, exit goes through the SDK and ends in
		// shutDownAppNative, while Default makes no native call and logs no function code 2050.
		Field f = ChannelHelper.class.getDeclaredField("channelType");
		f.setAccessible(true);
		f.set(null, ChannelHelper.ChannelType.Qihu);
		Sheldon.exit();
		idle();
		assertTrue(NativeShadows.called("shutDownAppNative"));

		f.set(null, ChannelHelper.ChannelType.Default);
		NativeShadows.calls.clear();
		ShadowLog.clear();
		Sheldon.exit();
		idle();
		assertTrue(NativeShadows.all().isEmpty());
		assertFalse(matrixLog().contains("2050"));
	}

	@Test
	public void roleInfoReachesSdkInOneUpload() {
		startSheldon(null);
		TorronixSDKManager.setUploadType(1);
		TorronixSDKManager.setUploadRoleId("r7");
		TorronixSDKManager.setUploadRoleName("Teddy");
		TorronixSDKManager.setUploadGender(1);
		TorronixSDKManager.setUploadLevel(12);
		TorronixSDKManager.setUploadFriendList("[\"f1\",\"f2\"]");
		ShadowLog.clear();
		TorronixSDKManager.uploadUserInfoByCP();
		String log = matrixLog();
		// All the fields travel in one Matrix call. Type 1 becomes levelUp, gender 1 becomes 女,
		// each friend ID in the JSON list becomes its own roleid, and nexusname is 无.
		for (String s : new String[] {"type=levelUp", "roleid=r7", "rolename=Teddy", "gender=女", "rolelevel=12",
				"roleid=f1", "roleid=f2", "nexusname=无"}) {
			assertTrue(s + " in " + log, log.contains(s));
		}
		assertEquals(1, ShadowLog.getLogsForTag("Matrix").size());

		// Gender 0 becomes 男, and an empty friend-list string must still be sent as an empty JSON
		// array.
		TorronixSDKManager.setUploadGender(0);
		TorronixSDKManager.setUploadFriendList("");
		ShadowLog.clear();
		TorronixSDKManager.uploadUserInfoByCP();
		log = matrixLog();
		assertTrue(log, log.contains("gender=男") && log.contains("friendlist=[]"));
	}

	@Test
	public void everyProductHasItsOwnStoreIdAndPriceInFen() {
		HashSet<String> ids = new HashSet<>();
		// Each product must map to its own store ID and back again, with a price in fen above
		// zero. Both maps must share one key set, for example torronix_teddy_add5heart3 gives
		// td_add5heart3 and 1200.
		for (String p : Constants.PAY_PRODUCT_IDs.keySet()) {
			String id = Constants.getProductId(p);
			assertTrue(id, ids.add(id));
			assertEquals(p, Constants.getOriginProductId(id));
			assertTrue(p, Constants.getPrice(p) > 0);
		}
		assertEquals(Constants.PAY_PRODUCT_IDs.keySet(), Constants.PAY_PRODUCT_PRICEs.keySet());
		assertEquals(1200, Constants.getPrice("torronix_teddy_add5heart3"));
		assertEquals("td_add5heart3", Constants.getProductId("torronix_teddy_add5heart3"));
	}
}
