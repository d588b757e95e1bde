/*
 * Buys through SheldonIAPHelperMi.purchaseSku with a faked SIM operator and phone-state permission
 * and checks, from log tags and recorded callbacks, which billing path each type reaches: here
 * types 1, 2 and 3 reach carrier SDKs and type 0 Mi billing. Carrier init flags and the channel
 * are static, so each test resets them.
 */
package com.torronix.Sheldon;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.torronix.AppTestBase;
import com.torronix.NativeShadows;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app purchase. */
@Config(shadows = {NativeShadows.ShadowIAP.class, NativeShadows.ShadowSMSBill.class, NativeShadows.ShadowMiBill.class})
public class PurchaseTest extends AppTestBase {
	MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Before
	public void billingOff() {
		// Private static flags, reset by reflection so no carrier SDK counts as initialised.
		for (String f : new String[]{"isCMInit", "isCUInit", "isCTInit"})
			ReflectionHelpers.setStaticField(SMSBillHelper.class, f, false);
		ChannelHelper.channelType = ChannelHelper.ChannelType.Qihu;
	}

	void sim(String op, boolean phoneState) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(op);
		if (phoneState) shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	// True only when the tag's log holds the text after the looper idles; a null tag gives false.
	static boolean buy(String sku, int type, String tag, String log) {
		ShadowLog.clear();
		SheldonIAPHelperMi.purchaseSku(sku, true, type);
		idle();
		return tag != null && ShadowLog.getLogsForTag(tag).toString().contains(log);
	}

	@Test
	public void purchaseReachesCarrierOrMiBilling() {
		sim("46000", true);
		startSheldon(null);
		assertTrue(buy("a", 1, "GameInterface", "doBilling"));
		// The billing call is logged, yet the result is not-succeeded and not-cancelled.
		assertTrue(NativeShadows.called("SMSPurchaseResultNative[a, false, false]"));
		sim("46003", true);
		// Re-init after changing the SIM so the type-3 SDK gets set up.
		SMSBillHelper.Init(sheldon, true);
		assertTrue(buy("c", 3, "EgamePay", "toolsAlias=c"));
		assertTrue(NativeShadows.called("SMSPurchaseResultNative[c, false, false]"));
		SMSBillHelper.initCU(app);
		assertTrue(buy("b", 2, "Utils", "code=b"));
		assertTrue(NativeShadows.called("SMSPurchaseResultNative[b, false, false]"));
		assertTrue(buy("m", 0, "BillHelper", "sku=m"));
		// The prefix stops inside the receipt, so the rest of it is not pinned.
		assertTrue(NativeShadows.called("MiPurchaseResultNative[m, false, mi"));
	}

	@Test
	public void purchaseFailsAtOnceWithoutBilling() {
		// Without phone-state permission no billing SDK is reached, but each attempt still reports
		// failure, as checked at the end.
		sim("46003", false);
		startSheldon(null);
		assertFalse(buy("a", 1, "GameInterface", "doBilling"));
		assertFalse(buy("c", 3, "EgamePay", "pay"));
		sim("46000", true);
		// Re-running Application.onCreate with this operator does not init the type-2 SDK, so a
		// type-2 buy never reaches pay.
		app.onCreate();
		idle();
		assertFalse(ShadowLog.getLogsForTag("Utils").toString().contains("initSDK"));
		assertFalse(buy("b", 2, "Utils", "pay"));
		// On the Default channel a type-1 buy skips carrier billing and reports through the IAP
		// callback instead.
		ChannelHelper.channelType = ChannelHelper.ChannelType.Default;
		SMSBillHelper.Init(sheldon, true);
		assertFalse(buy("d", 1, "GameInterface", "doBilling"));
		assertTrue(NativeShadows.called("IAPPurchaseResultNative[d, false, false]"));
		for (String s : new String[]{"a", "c", "b"})
			assertTrue(NativeShadows.called("SMSPurchaseResultNative[" + s + ", false, false]"));
	}

	@Test
	public void helpersAnswerOnGlThread() {
		startSheldon(null);
		assertTrue(NativeShadows.called("InitIAP"));
		SheldonIAPHelperMi.queryInventory();
		SheldonIAPHelperMi.IAPVerify("info", "sign");
		SheldonIAPHelperMi.PurchaseResult("x", true, false);
		// Answers are posted, so nothing is recorded until the looper idles.
		assertFalse(NativeShadows.called("GetIAPFinishedNative"));
		idle();
		// Entry 0 is skipped; it was recorded during start-up.
		assertEquals("[GetIAPFinishedNative[], IAPVerifyNative[info, sign], IAPPurchaseResultNative[x, true, false]]",
				NativeShadows.all().subList(1, 4).toString());
		assertEquals("\uffe51", SheldonIAPHelperMi.getSkuPrice("x"));
	}

	@Test
	public void unicomSimAtStartEnablesUnicomBilling() {
		startSheldon(null);
		// The SIM is set after start, so only the re-run Application.onCreate can enable type-2
		// billing here.
		sim("46001", true);
		app.onCreate();
		idle();
		assertTrue(buy("u", 2, "Utils", "pay"));
		assertTrue(NativeShadows.called("SMSPurchaseResultNative[u, false, false]"));
	}
}
