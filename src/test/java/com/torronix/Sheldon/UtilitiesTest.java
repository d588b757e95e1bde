/*
 * Robolectric tests that call static helpers of Utilities and Sheldon, feed them shadowed Android
 * services, and check what they return, start or post. Most tests first start the Sheldon activity
 * through AppTestBase.startSheldon, because the helpers read the context, package manager and
 * system services from the running app. Each test changes one piece of shadow state (secure
 * settings, build model, package metadata, network, SIM operator, screen qualifiers, memory info,
 * the system root) and asserts the helper's reaction. Native calls made by the code under test are
 * recorded by the NativeShadows shadows named in @Config, and NativeShadows.all() returns them in
 * call order.
 */
package com.torronix.Sheldon;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.torronix.AppTestBase;
import com.torronix.NativeShadows;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Device facts, memory, opening elsewhere, the JNI call bridge, local push and the emoji filter. */
@Config(shadows = {NativeShadows.ShadowSheldon.class, NativeShadows.ShadowUtilities.class, NativeShadows.ShadowIAP.class})
public class UtilitiesTest extends AppTestBase {
	// Reflective target for the JNIClassCall test: it returns whichever argument sits at position
	// i, so the call for "c2" gets pick(2, "hi", true, 2.5) and returns the Boolean true.
	public static Object pick(Integer i, String s, Boolean b, Double d) {
		return new Object[]{i, s, b, d}[i];
	}

	/** Channel + debug prefix + model hash + ANDROID_ID; none without ANDROID_ID. */
	@Test
	public void fixedUdid() throws Exception {
		startSheldon(null);
		ChannelHelper.channelType = ChannelHelper.ChannelType.Qihu;
		ShadowBuild.setModel("MI 8");
		ContentResolver cr = sheldon.getContentResolver();
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9f3a1b");
		// The expected hash is worked out on its own here: the MD5 of the model joined to a fixed
		// suffix, printed as 32 upper-case hex digits (BigInteger with signum 1 keeps it positive
		// and %032X keeps leading zeros), then cut to its first 6 characters.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("MI 8_acmegames2017".getBytes("UTF-8"));
		String hash = String.format("%032X", new BigInteger(1, md5)).substring(0, 6);
		// The expected ID is a fixed prefix for the Qihu channel, then the 6-character model hash,
		// then ANDROID_ID in upper case ("9f3a1b" becomes "9F3A1B").
		assertEquals("D014B7F9C" + hash + "9F3A1B", Utilities.GetUUID());
		// Setting CitDebugMode to 1 in the app's metadata changes only the last three characters
		// of the prefix; the hash and the ANDROID_ID part stay the same.
		shadowOf(sheldon.getPackageManager()).getInternalMutablePackageInfo("com.torronix.teddy").applicationInfo.metaData.putInt("CitDebugMode", 1);
		assertEquals("D014B7DC6" + hash + "9F3A1B", Utilities.GetUUID());
		// With no ANDROID_ID, GetFixedUDID is expected to give "" instead of an ID built from the
		// prefix and hash alone.
		Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, null);
		assertEquals("", Utilities.GetFixedUDID());
	}

	@Test
	public void deviceAndPackageFacts() {
		startSheldon(null);
		assertTrue(Utilities.isConnected());
		shadowOf(sheldon.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(Utilities.isConnected());
		// The loop's expected value, i < 3 ? i + 1 : -1, maps 46000 to 1, 46001 to 2 and 46003 to
		// 3, and any other operator (here 310260) to -1.
		String[] ops = {"46000", "46001", "46003", "310260"};
		for (int i = 0; i < 4; i++) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(ops[i]);
			assertEquals(i < 3 ? i + 1 : -1, Utilities.getSimOperatorType());
		}
		assertFalse(Utilities.isTablet());
		// The sw600dp qualifier gives a smallest screen width of 600dp, which isTablet has to
		// report as a tablet.
		RuntimeEnvironment.setQualifiers("sw600dp");
		assertTrue(Utilities.isTablet());
		assertEquals("1.0", Utilities.getPackageVersion());
		assertEquals(1, Utilities.getPackageVersionCode());
		assertEquals(sheldon.getString(com.torronix.teddy.R.string.app_name), Utilities.getAppName());
		assertEquals("com.torronix.teddy", Utilities.getAppId());
		assertEquals(0, Utilities.isDebug());
	}

	/** MB figures; resume clears other apps only when memory is low. */
	@Test
	public void memoryFiguresAndClearingWhenLow() {
		startSheldon(null);
		ShadowActivityManager am = shadowOf(sheldon.getSystemService(ActivityManager.class));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// One GiB free out of three. The helpers report megabytes, so the expected values are 1024
		// and 3072, and the running figure is 3072 - 1024 = 2048.
		mi.availMem = 1L << 30;
		mi.totalMem = 3L << 30;
		am.setMemoryInfo(mi);
		// The constructor arguments are process name, pid and package list. The app's own package
		// is in the list, so the expected killed package is only com.other.
		am.setProcesses(Arrays.asList(new RunningAppProcessInfo("x", 2, new String[]{"com.other"}),
				new RunningAppProcessInfo("y", 1, new String[]{"com.torronix.teddy"})));
		assertEquals(1024, Utilities.getAvailMemory());
		assertEquals(3072, Utilities.getTotalCanUseMemory());
		assertEquals(2048, Utilities.getRunningMemory());
		// A resume while lowMemory is false must not kill anything.
		controller.pause().resume();
		assertNull(am.getBackgroundPackage());
		// The test changes mi after setMemoryInfo and relies on the shadow keeping that same
		// object, so the next resume sees low memory.
		mi.lowMemory = true;
		controller.pause().resume();
		assertEquals("com.other", am.getBackgroundPackage());
	}

	/** Store only on the Mi channel, store URL only on MIUI; no browser only logs. */
	@Test
	public void opensBrowserStoreAndDialer() throws Exception {
		startSheldon(null);
		Utilities.showWebHtml("https://t.cn/help");
		Intent i = shadowOf(sheldon).getNextStartedActivity();
		// Action and data are joined into one string so that a single assertion checks both.
		assertEquals(Intent.ACTION_VIEW + "https://t.cn/help", i.getAction() + i.getDataString());
		// The number is trimmed before it becomes a tel: URI, so " 10086 " dials tel:10086.
		Sheldon.callPhone(" 10086 ");
		i = shadowOf(sheldon).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + "tel:10086", i.getAction() + i.getDataString());
		// On the Qihu channel openAppStore starts nothing at all.
		ChannelHelper.channelType = ChannelHelper.ChannelType.Qihu;
		Sheldon.openAppStore("mimarket://details", "https://alt");
		assertNull(shadowOf(sheldon).getNextStartedActivity());
		// On the Mi channel without MIUI the fallback URL is opened.
		ChannelHelper.channelType = ChannelHelper.ChannelType.Mi;
		Sheldon.openAppStore("mimarket://details", "https://alt");
		assertEquals("https://alt", shadowOf(sheldon).getNextStartedActivity().getDataString());
		// This builds a system root whose build.prop declares a MIUI version name. Pointing
		// Environment.DIR_ANDROID_ROOT at it makes the MIUI check pass, so the market URI is used.
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "system");
		root.mkdirs();
		try (FileWriter w = new FileWriter(new File(root, "build.prop"))) { w.write("ro.miui.ui.version.name=V12\n"); }
		File system = Environment.getRootDirectory();
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
		Sheldon.openAppStore("mimarket://details", "https://alt");
		assertEquals("mimarket://details", shadowOf(sheldon).getNextStartedActivity().getDataString());
		// The real root directory is restored so that later code does not read the temporary
		// build.prop.
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", system);
		// With checkActivities on, starting an activity that nothing resolves throws. showWebHtml
		// must catch that and log under the tag "showWebHtml:" instead of crashing the test.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Utilities.showWebHtml("nohandler://x");
		assertFalse(ShadowLog.getLogsForTag("showWebHtml:").isEmpty());
	}

	/** Each result type back with its call id; unknown class or bad JSON sends nothing. */
	@Test
	public void jniClassCallReturnsTypedResults() {
		String cls = UtilitiesTest.class.getName();
		// The JSON uses single quotes, and each element maps a boxed type name to its value as a
		// string. %d fills in the index, so for i = 3 the call becomes pick(3, "hi", true, 2.5)
		// and is reported as "JNIClassReturn[2.5, c3]".
		String args = "[{'java.lang.Integer':'%d'},{'java.lang.String':'hi'},{'java.lang.Boolean':'true'},{'java.lang.Double':'2.5'}]";
		for (int i = 0; i < 4; i++) {
			Utilities.JNIClassCall("c" + i, cls, "pick", String.format(args, i));
		}
		// An unknown class and a truncated JSON array "[{" must both end without recording any
		// JNIClassReturn.
		Utilities.JNIClassCall("x", "no.Such", "pick", String.format(args, 1));
		Utilities.JNIClassCall("y", cls, "pick", "[{");
		assertEquals(Arrays.asList("JNIClassReturn[0, c0]", "JNIClassReturn[hi, c1]", "JNIClassReturn[true, c2]",
				"JNIClassReturn[2.5, c3]"), NativeShadows.all());
	}

	@Test
	public void localPushAlarmShowsNotification() {
		startSheldon(null);
		ShadowAlarmManager alarms = shadowOf(sheldon.getSystemService(AlarmManager.class));
		// The time is read from ShadowSystem so the trigger time can be checked exactly. The delay
		// "60" is seconds, giving now + 60000 ms.
		long now = ShadowSystem.currentTimeMillis();
		Utilities.registerLocalPush("7", "Teddy misses you", "60");
		ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, a.type);
		assertEquals(now + 60000, a.triggerAtTime);
		// Firing the alarm sends its PendingIntent. idle() then runs the main looper so the
		// receiver can post notification 7, whose id comes from the first argument.
		alarms.fireAlarm(a);
		idle();
		Notification n = shadowOf(sheldon.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Teddy misses you", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Utilities.getAppName(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Sheldon.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Alarm 7 has already fired, so after cancelling id 8 no scheduled alarm is expected to
		// remain.
		Utilities.registerLocalPush("8", "x", "60");
		Utilities.cancelLocalPush("8");
		assertNull(alarms.peekNextScheduledAlarm());
	}

	/** Emoji out (no half pairs left), CJK and full-width punctuation kept. */
	@Test
	public void filterEmojiKeepsText() {
		// 🎉 and 😀 are surrogate pairs in UTF-16, so both halves have to go. The CJK text, the
		// full-width comma and the ASCII space stay.
		assertEquals("你好，世界 ok", Utilities.filterEmoji("你好，🎉世界😀 ok"));
	}
}
