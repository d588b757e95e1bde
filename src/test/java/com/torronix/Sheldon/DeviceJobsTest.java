/*
 * Checks Mi login gating and results, AMap location reporting and the keep-alive cycle on screen
 * off and unlock, with Mi login and AMap callbacks recorded; tests set static state such as
 * ChannelHelper.channelType directly.
 */
package com.torronix.Sheldon;

import android.app.Application;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.torronix.AppTestBase;
import com.torronix.NativeShadows;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mi login, location and keep-alive. */
@Config(shadows = {NativeShadows.ShadowMiLogin.class, NativeShadows.ShadowAMap.class})
public class DeviceJobsTest extends AppTestBase {

	@Test
	public void miLoginInitOnMiAndDefaultAndLoginFromSavedUidOrModule() {
		// Set before start so start-up's own Init sees the Mi channel.
		ChannelHelper.channelType = ChannelHelper.ChannelType.Mi;
		startSheldon(null);
		assertTrue(NativeShadows.called("MiLoginInitNative"));
		for (ChannelHelper.ChannelType t : ChannelHelper.ChannelType.values()) {
			ChannelHelper.channelType = t;
			// Cleared each pass so the check sees only this pass's Init.
			NativeShadows.calls.clear();
			MiLoginHelper.Init();
			idle();
			// Only the Mi and Default channels fire MiLoginInitNative; the type name is the
			// failure message.
			assertEquals(t.name(), t == ChannelHelper.ChannelType.Mi || t == ChannelHelper.ChannelType.Default,
					NativeShadows.called("MiLoginInitNative"));
		}
		// With no saved uid, Login reports failure at once and records nothing else.
		MiLoginHelper.Login();
		idle();
		assertEquals("[MiLoginFailedNative[]]", NativeShadows.all().toString());
		// A saved uid and nickname are enough: Login reports success with exactly those values.
		Cocos2dxHelper.setStringForKey("mi_uid", "42");
		Cocos2dxHelper.setStringForKey("mi_nickname", "Bo");
		MiLoginHelper.Login();
		idle();
		assertTrue(NativeShadows.called("MiLoginSuccessNative[42, Bo]"));
		NativeShadows.calls.clear();
		// With these arguments Login fails even though a uid is saved.
		MiLoginHelper.Login(null, true);
		idle();
		assertEquals("[MiLoginFailedNative[]]", NativeShadows.all().toString());
	}

	@Test
	public void locationErrorSendsFallbackJson() throws Exception {
		startSheldon(null);
		NativeShadows.calls.clear();
		AMapHelper.FetchLocation();
		// AMap's own threads wait on SystemClock, so Robolectric's clock must move.
		for (int i = 0; i < 100 && NativeShadows.all().isEmpty(); i++) {
			// The real sleep lets AMap's threads run; up to 100 rounds, about 2 s real time and 10
			// s of Robolectric clock.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		String call = NativeShadows.all().get(0);
		// Strips "FetchLocationSuccess[" and the closing "]" to leave the JSON argument.
		JSONObject json = new JSONObject(call.substring("FetchLocationSuccess[".length(), call.length() - 1));
		// Code 1 with 北京市 as city is what is sent on a location error.
		assertEquals(1, json.getInt("code"));
		assertEquals("北京市", json.getJSONObject("data").getString("city"));
	}

	@Test
	public void locationToJsonMapsAFix() throws Exception {
		AMapLocation loc = new AMapLocation("gps");
		loc.setCountry("中国");
		loc.setProvince("广东省");
		loc.setCity("深圳市");
		loc.setDistrict("南山区");
		// Province maps to region and district to county; an unset ISP becomes "" and a fix gets
		// code 0.
		assertEquals("{\"code\":0,\"data\":{\"country\":\"中国\",\"region\":\"广东省\",\"city\":\"深圳市\","
				+ "\"county\":\"南山区\",\"isp\":\"\"}}", AMapHelper.LocationToJSON(loc).toString());
	}

	@Test
	public void keepAliveReceiverOpensActivityAndForegroundService() {
		startSheldon(null);
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication sa = shadowOf(app);
		// Cleared so the next started service seen is the broadcast's.
		sa.clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent open = sa.getNextStartedActivity();
		assertEquals(KeepAliveActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(KeepAliveService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		// Built from the started intent so onCreate stores it in KeepAliveManager.activity, which
		// the unlock broadcast then finishes.
		KeepAliveActivity pixel = Robolectric.buildActivity(KeepAliveActivity.class, open).setup().get();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertTrue(pixel.isFinishing());
		// Unlocking starts the service again.
		assertNotNull(sa.getNextStartedService());
		KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().get();
		// setForeground posts its notification with id 273.
		assertEquals(273, shadowOf(service).getLastForegroundNotificationId());
		app.sendBroadcast(new Intent("com.torronix.Sheldon.KillselfBroadcast"));
		idle();
		// After the kill-self broadcast a screen-off opens no pixel activity.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(sa.getNextStartedActivity());
		// Sheldon.onDestroy unregisters again: that must not throw before System.exit.
		KeepAliveManager.getInstance().unregisterKeepAliveReceiver();
	}
}
