/*
 * Starts the app through AppTestBase with native callbacks recorded and checks start-up work
 * (channel detection, IAP init, the launch URI handed to native, analytics SDK logs, the
 * keep-alive service), a later VIEW intent, the delayed re-hiding of system bars and the pause
 * hook.
 */
package com.torronix.Sheldon;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;


import com.torronix.AppTestBase;
import com.torronix.NativeShadows;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start; also the README's start command.
 */
@Config(shadows = {NativeShadows.ShadowSheldon.class, NativeShadows.ShadowUtilities.class,
		NativeShadows.ShadowWXHelper.class, NativeShadows.ShadowIAP.class, NativeShadows.ShadowMiLogin.class})
public class AppStartTest extends AppTestBase {

	@Test
	public void appStartsWithChannelSdksAndKeepAlive() {
		Application app = RuntimeEnvironment.getApplication();
		// Taken from the manifest, so MyApplication.onCreate has already run before Sheldon
		// starts.
		assertTrue(app instanceof MyApplication);
		// The URI becomes the launch intent's data and reaches onOpenWithURL unchanged.
		startSheldon("teddy://open?level=3");

		assertEquals(ChannelHelper.ChannelType.Qihu, ChannelHelper.getChannelType());
		assertTrue(NativeShadows.called("InitIAP"));
		assertFalse("only Mi and Default channels init Mi login", NativeShadows.called("MiLoginInitNative"));
		assertTrue(NativeShadows.called("onOpenWithURL[teddy://open?level=3]"));
		assertTrue(WXHelper.api != null);
		assertFalse(ShadowLog.getLogsForTag("Matrix").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("SensorsDataAPI").isEmpty());
		assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
		// The first service started during start-up must be the keep-alive one.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(KeepAliveService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void newIntentWithUriReachesNative() {
		startSheldon(null);
		// Without intent data no URL callback is made.
		assertFalse(NativeShadows.called("onOpenWithURL"));
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("teddy://gift")));
		assertTrue(NativeShadows.called("onOpenWithURL[teddy://gift]"));
	}

	@Test
	public void systemBarsAreHiddenAgainAfterThreeSeconds() {
		startSheldon(null);
		View decor = sheldon.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		assertTrue((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		assertTrue((flags & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0);

		// Clearing the flags and firing the listener with 0 acts as if the system had shown the
		// bars.
		decor.setSystemUiVisibility(0);
		shadowOf(decor).getOnSystemUiVisibilityChangeListener().onSystemUiVisibilityChange(0);
		// Two seconds on nothing is restored yet; one more second brings the flags back, so the
		// re-hide falls between two and three seconds.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0, decor.getSystemUiVisibility());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void pauseReachesTalkingData() {
		startSheldon(null);
		// Cleared so entry 0 is the first TalkingData line logged by the pause.
		ShadowLog.clear();
		controller.pause();
		assertTrue(ShadowLog.getLogsForTag("TalkingDataGA").get(0).msg.startsWith("onPause"));
	}
}
