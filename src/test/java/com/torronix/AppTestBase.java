package com.torronix;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torronix.Sheldon.Sheldon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does: MyApplication from the manifest, then Sheldon through create,
 * start and resume. Subclasses name the shadows they need with @Config(shadows = ...).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<Sheldon> controller;
	protected Sheldon sheldon;

	@Before
	public void resetNative() {
		NativeShadows.calls.clear();
		NativeShadows.web = null;
		ShadowLog.stream = System.out;
	}

	protected Sheldon startSheldon(String uri) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (uri != null) {
			intent.setData(Uri.parse(uri));
		}
		controller = Robolectric.buildActivity(Sheldon.class, intent).create().start().resume();
		sheldon = controller.get();
		idle();
		return sheldon;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's background threads, running the main looper meanwhile. */
	protected static void waitFor(String call) throws InterruptedException {
		for (int i = 0; i < 200 && !NativeShadows.called(call); i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
