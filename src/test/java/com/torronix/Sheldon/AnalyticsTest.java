/*
 * Calls the TalkingData, Sensors Analytics and crash-report wrappers directly and checks what
 * reaches each SDK by reading Robolectric's log for that SDK's tag.
 */
package com.torronix.Sheldon;

import com.torronix.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TalkingData, Sensors Analytics and crash report keys. */
public class AnalyticsTest extends AppTestBase {

	/**
	 * One line per message, so a test can match text spanning several calls with contains or a
	 * (?s) regex.
	 */
	static String log(String tag) {
		StringBuilder b = new StringBuilder();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
			b.append(i.msg).append('\n');
		}
		return b.toString();
	}

	@Test
	public void talkingDataGetsChannelEventsAndCharges() {
		// Set before init, so the init line carries channelId=mi.
		ChannelHelper.channelType = ChannelHelper.ChannelType.Mi;
		FlurryHelper.FlurryInit("fk", "td1");
		FlurryHelper.SendEvent("buy", "{\"item\":\"gem\",\"n\":3}");
		// Text that is not JSON produces no onEvent line at all.
		FlurryHelper.SendEvent("bad", "not json");
		FlurryHelper.TrackRevenue("o1", "gem", 6.0, "CNY", 60.0, "wx");
		String td = log("TalkingDataGA");
		assertTrue(td.contains("init appId=td1 channelId=mi"));
		// Either key order is accepted since the parsed map's order is not fixed; (?s) lets .*
		// cross newlines.
		assertTrue(td.matches("(?s).*onEvent buy \\{(item=gem, n=3|n=3, item=gem)}.*"));
		assertFalse(td.contains("onEvent bad"));
		String vc = log("TDGAVirtualCurrency");
		assertTrue(vc.contains("onChargeRequest orderId=o1 iapId=gem currencyAmount=6.0"));
		assertTrue(vc.contains("onChargeSuccess orderId=o1"));
	}

	@Test
	public void sensorsGetsBuiltPropertiesAndIds() {
		SensorDataHelper.initSDK(RuntimeEnvironment.getApplication());
		// Static state left by earlier tests is cleared so the properties start empty.
		SensorDataHelper.clearSuperProperties();
		SensorDataHelper.clearJSONObject();
		SensorDataHelper.addString("k", "v");
		SensorDataHelper.addInteger("n", 2);
		// Two appends to one key build the list ["a","b"].
		SensorDataHelper.appendList("l", "a");
		SensorDataHelper.appendList("l", "b");
		SensorDataHelper.identify("d1");
		SensorDataHelper.login("u1");
		SensorDataHelper.trackEvent("start");
		SensorDataHelper.registerSuperProperties();
		SensorDataHelper.setProfile("lvl", 3);
		// An empty event name must log no track line.
		SensorDataHelper.trackEvent("");
		String sa = log("SensorsDataAPI");
		assertTrue(sa.contains("track start distinctId=d1 loginId=u1 properties={\"k\":\"v\",\"n\":2,\"l\":[\"a\",\"b\"]}"));
		assertTrue(sa.contains("registerSuperProperties {\"k\":\"v\""));
		assertTrue(sa.contains("profileSet lvl=3"));
		assertFalse(sa.contains("track  "));
	}

	@Test
	public void crashReportKeysReachCrashlytics() {
		FabricWrapper.FabricSetUserInfo("u1", "Ann");
		FabricWrapper.FabricSetValue("lvl", 3);
		FabricWrapper.FabricSetValue("hp", 1.5f);
		// Expected in call order, one setter per value type.
		FabricWrapper.FabricSetValue("name", "x");
		assertTrue(log("Crashlytics").contains(
				"setUserIdentifier u1\nsetUserName Ann\nsetInt lvl=3\nsetFloat hp=1.5\nsetString name=x\n"));
	}
}
