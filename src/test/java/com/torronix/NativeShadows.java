/*
 * Robolectric shadows that replace the app's native callbacks and its HTTP GET with recorders:
 * each replaced static method appends "Name[args]" to the shared calls list for tests to assert
 * on, and sendGet answers from the web stub. Test classes pick the shadows they need in @Config;
 * ALL names them together. calls and web are static, so AppTestBase resets them before each test.
 */
package com.torronix;

import com.torronix.Sheldon.AMapHelper;
import com.torronix.Sheldon.MiBillHelper;
import com.torronix.Sheldon.MiLoginHelper;
import com.torronix.Sheldon.SMSBillHelper;
import com.torronix.Sheldon.Sheldon;
import com.torronix.Sheldon.SheldonIAPHelperMi;
import com.torronix.Sheldon.Utilities;
import com.torronix.Sheldon.WXHelper;
import com.torronix.sdkmanager.TorronixSDKManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Plays the game's C++ side: each native callback the app makes is recorded as "Class.method(args)".
 * WEB plays the web servers the app calls through TorronixSDKManager.sendGet.
 */
public class NativeShadows {
	/**
	 * Written from app background threads as well as the test thread; record, called and all lock
	 * on the class.
	 */
	public static final List<String> calls = new ArrayList<String>();

	public interface WebServer {
		String answer(String url, String param);
	}

	/**
	 * While null, sendGet answers every request with an empty string.
	 */
	public static WebServer web = null;

	/**
	 * Arrays.toString renders the arguments, so record("MiLoginSuccessNative", "42", "Bo") stores
	 * "MiLoginSuccessNative[42, Bo]" and a call with no arguments stores "Name[]".
	 */
	static synchronized void record(String name, Object... args) {
		calls.add(name + Arrays.toString(args));
	}

	/**
	 * Prefix match: "onOpenWithURL" accepts any URL, while adding "[" and leading arguments pins
	 * them, as "MiPurchaseResultNative[m, false, mi" does.
	 */
	public static synchronized boolean called(String call) {
		for (String c : calls) {
			if (c.startsWith(call)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A copy, so callers can read it while app threads keep appending.
	 */
	public static synchronized List<String> all() {
		return new ArrayList<String>(calls);
	}

	public static final Class<?>[] ALL = {ShadowSheldon.class, ShadowUtilities.class, ShadowWXHelper.class,
			ShadowSDKManager.class, ShadowIAP.class, ShadowSMSBill.class, ShadowMiBill.class, ShadowMiLogin.class,
			ShadowAMap.class};

	@Implements(Sheldon.class)
	public static class ShadowSheldon extends ShadowActivity {
		@Implementation
		protected static void shutDownAppNative() { record("shutDownAppNative"); }
		@Implementation
		public static void showNoWXToast() { record("showNoWXToast"); }
		@Implementation
		protected static void failWXPay() { record("failWXPay"); }
		@Implementation
		protected static void queryOrder() { record("queryOrder"); }
	}

	@Implements(Utilities.class)
	public static class ShadowUtilities {
		@Implementation
		public static void onOpenWithURL(String url) { record("onOpenWithURL", url); }
		/**
		 * The overloads record the raw value, so the int 3 shows as "3" and the double 3.0 as
		 * "3.0".
		 */
		@Implementation
		public static void JNIClassReturn(String str, String callid) { record("JNIClassReturn", str, callid); }
		@Implementation
		public static void JNIClassReturn(int num, String callid) { record("JNIClassReturn", num, callid); }
		@Implementation
		public static void JNIClassReturn(boolean bb, String callid) { record("JNIClassReturn", bb, callid); }
		@Implementation
		public static void JNIClassReturn(double num, String callid) { record("JNIClassReturn", num, callid); }
	}

	@Implements(WXHelper.class)
	public static class ShadowWXHelper extends ShadowBroadcastReceiver {
		@Implementation
		protected static void ShareSucceed() { record("ShareSucceed"); }
		@Implementation
		protected static void ShareFailed() { record("ShareFailed"); }
		@Implementation
		protected static void LoginSuccessNative(String openid, String unionid, String nickname, String headimgurl) {
			// Recorded with a WX prefix because the Qihoo and Mi shadows also replace methods
			// named LoginSuccessNative; the prefixes keep their entries apart.
			record("WXLoginSuccessNative", openid, unionid, nickname, headimgurl);
		}
		@Implementation
		protected static void LoginFailedNative() { record("WXLoginFailedNative"); }
	}

	@Implements(TorronixSDKManager.class)
	public static class ShadowSDKManager {
		@Implementation
		public static void LoginSuccessNative(String qihooId, String name, String avatar) {
			record("QihooLoginSuccessNative", qihooId, name, avatar);
		}
		@Implementation
		public static void LoginFailedNative() { record("QihooLoginFailedNative"); }
		@Implementation
		public static String sendGet(String url, String param) {
			// Recorded before answering, so the request is logged even when the stub throws.
			record("sendGet", url, param);
			return web == null ? "" : web.answer(url, param);
		}
	}

	@Implements(SheldonIAPHelperMi.class)
	public static class ShadowIAP {
		@Implementation
		protected static void InitIAP() { record("InitIAP"); }
		@Implementation
		public static void IAPVerifyNative(String info, String sign) { record("IAPVerifyNative", info, sign); }
		@Implementation
		public static void PurchaseResultNative(String sku, boolean success, boolean cancelled) {
			// SMS and Mi billing also have a PurchaseResultNative; each shadow records under its
			// own prefix.
			record("IAPPurchaseResultNative", sku, success, cancelled);
		}
		@Implementation
		public static void GetIAPFinishedNative(String error) { record("GetIAPFinishedNative", error); }
	}

	@Implements(SMSBillHelper.class)
	public static class ShadowSMSBill {
		@Implementation
		public static void PurchaseResultNative(String sku, boolean isSucceed, boolean isCancelled) {
			record("SMSPurchaseResultNative", sku, isSucceed, isCancelled);
		}
	}

	@Implements(MiBillHelper.class)
	public static class ShadowMiBill {
		@Implementation
		public static void PurchaseResultNative(String sku, boolean verified, String receiptPackage, String receiptSignature) {
			record("MiPurchaseResultNative", sku, verified, receiptPackage, receiptSignature);
		}
	}

	@Implements(MiLoginHelper.class)
	public static class ShadowMiLogin {
		@Implementation
		public static void LoginInitNative() { record("MiLoginInitNative"); }
		@Implementation
		public static void LoginSuccessNative(String uid, String nickname) { record("MiLoginSuccessNative", uid, nickname); }
		@Implementation
		public static void LoginFailedNative() { record("MiLoginFailedNative"); }
	}

	@Implements(AMapHelper.class)
	public static class ShadowAMap {
		/**
		 * The location result arrives as one params string and is recorded unchanged.
		 */
		@Implementation
		public static void FetchLocationSuccess(String params) { record("FetchLocationSuccess", params); }
	}
}
