/*
 * Static helpers that connect the game's native side to Android: they build a device ID, read
 * package and manifest data, schedule local push alarms, query memory, locale and time zone, and
 * run Java methods by reflection on request from native code. JNIClassCall receives a class name,
 * a method name and JSON arguments, then sends any result back through the native JNIClassReturn
 * overloads under the caller's call ID. Most methods get their Context from Sheldon.getInstance(),
 * so that instance must exist before they are called. getDeviceMemory and getUserAgent cache their
 * first result in static fields.
 */
package com.torronix.Sheldon;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torronix.Sheldon.util.MD5;
import com.torronix.teddy.R;
import com.unicom.dcLoader.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
	private static final String INSTALLATION = "INSTALLATION";
	private static String sID = null;
	/**
	 * Indexed by ChannelHelper.getChannelTypeInt() in GetFixedUDID, so every channel type must be
	 * 0 to 4. Each entry is six characters, which fixes the length of the first ID segment.
	 */
	private static final String[] ChannelPrefixes = {
			"1A7EE4",
			"DD3A99",
			"26FF6B",
            "D014B7",
			"0054EF"
	};

	/**
	 * Indexed by isDebug(), which returns only 0 or 1, so the second ID segment is always three
	 * characters.
	 */
	public static final String[] DebugModePrefixes = {"F9C","DC6"};


	/**
	 * Reads the whole file into a buffer sized from its length and decodes it with the platform
	 * default charset. It is the counterpart of writeInstallationFile.
	 */
	private static String readInstallationFile(File installation) throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Replaces the file's contents with the 36-character text of a new random UUID.
	 */
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}


	/**
	 * Returns the offset in seconds for the current instant, daylight saving included. For
	 * example, UTC+8 gives 28800. getTimeZone, by contrast, returns whole hours without daylight
	 * saving.
	 */
	public static int getTimeZoneOffset() {
	    TimeZone tz = TimeZone.getDefault();
	    Date now = new Date();
	    int offsetFromUtc = tz.getOffset(now.getTime()) / 1000;
	    return offsetFromUtc;
	}


	/**
	 * Cache for getDeviceMemory. A value of 0 means it has not been computed yet.
	 */
	static int sDeviceMemory = 0;
	private static final String TAG = Utilities.class.getSimpleName();

	public static synchronized String GetUUID(){
		return GetFixedUDID();
	}

	/**
	 * The ID is the six-character channel prefix, then the three-character debug prefix, then six
	 * hash characters, then the upper-cased ANDROID_ID. For example, an ANDROID_ID of
	 * "9774d56d682e549c" gives a 15-character prefix followed by "9774D56D682E549C". The same
	 * inputs always give the same ID. Without an ANDROID_ID the method returns "".
	 */
	public static String GetFixedUDID(){
		String AID = getAndroidID();
		String Model = getDeviceModel();

		if (AID == null || AID.equals("")) {return "";}
		// Falls back to a fixed model name so the hash segment is still produced.
		if (Model == null || Model.equals("")) {Model = "unknown";}

		// Hashes the model plus a fixed suffix, upper-cases the digest text and keeps its first
		// six characters.
		String md5forModel = MD5.getMessageDigest(Model+"_acmegames2017").toUpperCase().substring(0,6);


		// channel prefix + debug prefix + model hash + android id
		int type = ChannelHelper.getChannelTypeInt();
		// Reads the CitDebugMode manifest metadata, not the APK's debuggable flag.
		int debug = isDebug();
		String fixedUDID = ChannelPrefixes[type]+DebugModePrefixes[debug]+md5forModel+AID.toUpperCase();

		return fixedUDID;
	}

	public static String getAndroidID(){

		Activity activity = Sheldon.getInstance();
		String android_id = Settings.Secure.getString(activity.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}

	public static String getSerialNumber(){
		return android.os.Build.SERIAL;
	}

	public static String getDeviceModel(){
		return android.os.Build.MODEL;
	}


	public static String GetCurrentLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW. If no app does, the error is only logged
	 * and the caller is not told.
	 */
	public static void showWebHtml(String str) {
		Uri uriUrl = Uri.parse(str);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		try {
			Sheldon.getInstance().startActivity(launchBrowser);
		}
		catch(ActivityNotFoundException ex) {
			Log.e("showWebHtml:",ex.getMessage());
		}
	};

	/**
	 * Implemented in the native library. The JNIClassReturn overloads deliver JNIClassCall
	 * results, matched to the request by callid.
	 */
	public static native void JNIClassReturn(String str, String callid);
	public static native void JNIClassReturn(int num, String callid);
	public static native void JNIClassReturn(boolean bb, String callid);
	public static native void JNIClassReturn(double num, String callid);
	public static native void onOpenWithURL(String url);
	public static native void JNISendMessage(String toClass, String msg);

	public static boolean isConnected(){
		ConnectivityManager conn = (ConnectivityManager)Sheldon.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return null != conn && conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected();
	}

	/**
	 * getPackageVersion, getAppName, getAppId and getPackageVersionCode each query this app's own
	 * PackageInfo. On NameNotFoundException they return their default of "" or 0.
	 */
	public static String getPackageVersion(){
		Context mainContext = Sheldon.getInstance();
		PackageManager packageManager = mainContext.getPackageManager();
		PackageInfo packInfo;
	    String version = "";
	    try {
	        packInfo = packageManager.getPackageInfo(mainContext.getPackageName(),0);
	        version = packInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}

	public static String getAppName(){
		Context mainContext = Sheldon.getInstance();
		PackageManager packageManager = mainContext.getPackageManager();
		PackageInfo packInfo;
		String appName = "";
		try {
			packInfo = packageManager.getPackageInfo(mainContext.getPackageName(),0);
			appName = (String) packageManager.getApplicationLabel(packInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static String getAppId(){
		Context mainContext = Sheldon.getInstance();
		PackageManager packageManager = mainContext.getPackageManager();
		PackageInfo packInfo;
		String appName = "";
		try {
			packInfo = packageManager.getPackageInfo(mainContext.getPackageName(),0);
			appName = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static int getPackageVersionCode(){
		Context mainContext = Sheldon.getInstance();
		PackageManager packageManager = mainContext.getPackageManager();
		PackageInfo packInfo;
	    int version = 0;
	    try {
	        packInfo = packageManager.getPackageInfo(mainContext.getPackageName(),0);
	        version = packInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return version;
	}


	/**
	 * duration is a number of seconds and _id an integer, both as strings. Non-numeric text throws
	 * NumberFormatException. For example, "3600" fires one hour from now. The id is also the
	 * PendingIntent request code, so registering the same id again replaces the earlier alarm
	 * through FLAG_CANCEL_CURRENT. RTC does not wake a sleeping device.
	 */
	public static void registerLocalPush(String _id,String content,String duration){
		long offset = Long.parseLong(duration) * 1000;
		long triggerAtTime = System.currentTimeMillis() + offset;
		Intent intent = new Intent(Cocos2dxActivity.getContext(), LocalPushReceiver.class);
		intent.setAction(LocalPushReceiver.PushAction);
		intent.putExtra("id", Integer.parseInt(_id));
		intent.putExtra("content", content);
		intent.putExtra("type",2);
		PendingIntent sender = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(),Integer.parseInt(_id), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarm = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC, triggerAtTime, sender);
	}

	/**
	 * Rebuilds an intent with the same component, action and request code so it matches the one
	 * registered. Extras play no part in PendingIntent matching, so the content does not need to
	 * be repeated.
	 */
	public static void cancelLocalPush(String _id){
		final Intent intent = new Intent(Cocos2dxActivity.getContext(), LocalPushReceiver.class);
		intent.setAction(LocalPushReceiver.PushAction);
		intent.putExtra("id", Integer.parseInt(_id));
		PendingIntent sender = PendingIntent.getBroadcast(Cocos2dxActivity.getContext(), Integer.parseInt(_id), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

	/**
	 * parameter is a JSON array of single-key objects, each mapping a fully qualified class name
	 * to a value string. For example, [{"java.lang.Integer":"5"},{"java.lang.String":"hi"}] looks
	 * up method(Integer, String) on className. The method is invoked with a null receiver, so it
	 * must be public and static.
	 */
	public static void JNIClassCall(String callID, String className, String methodName, String parameter) {
		try {
			Class cls = Class.forName(className);
			JSONArray jsonArray = new JSONArray(parameter);
			int len = jsonArray.length();
			Object[] arr = new Object[len];
			Class[] cl = new Class[len];
			for(int i=0;i<len;i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				Iterator<String> it = obj.keys();
				// Only the first key of each object is read. A class other than the five handled
				// boxed types still joins the signature, but its argument stays null.
				if(it.hasNext()){
				    String type = it.next();
				    String value = obj.getString(type);
				    cl[i] = Class.forName(type);
					if(cl[i].getName() == Integer.class.getName()) {
						arr[i] = Integer.parseInt(value);
				    }else if(cl[i].getName() == Float.class.getName()){
				    	arr[i] = Float.parseFloat(value);
				    } else if(cl[i].getName() == Double.class.getName()) {
						arr[i] = Double.parseDouble(value);
					} else if(cl[i].getName() == Boolean.class.getName()) {
						arr[i] = Boolean.parseBoolean(value);
				    } else if(cl[i].getName() == String.class.getName()) {
						arr[i] = value;
				    }
				}
			}
			// getMethod matches exact parameter classes, so a "java.lang.Integer" entry does not
			// find a method declared with primitive int.
			Method method = cls.getMethod(methodName,cl);
			Object object = method.invoke(null,arr);
			// Only String, Integer, Boolean and Double results produce a callback. A null or other
			// result, or any caught exception, leaves the native caller without a reply.
			if(object != null) {
				if (object.getClass().getName() == String.class.getName()) {
					String ret = (String)object;
					JNIClassReturn(ret, callID);
				}else if (object.getClass().getName() == Integer.class.getName()) {
					int ret = (Integer)object;
					JNIClassReturn(ret, callID);
				}else if (object.getClass().getName() == Boolean.class.getName()) {
					boolean ret = (Boolean)object;
					JNIClassReturn(ret, callID);
				}else if (object.getClass().getName() == Double.class.getName()) {
					double ret = (Double)object;
					JNIClassReturn(ret, callID);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static void runOnUiThread(Runnable run){
		Sheldon.getInstance().runOnUiThread(run);
	}

	//run in gl thread
	public static void runOnGLThread(Runnable run){
		// Queues the Runnable on the game's GL thread, unlike runOnUiThread, which uses the main
		// thread.
		Sheldon.getInstance().runOnGLThread(run);
	}

	public static String getDeviceCountryCode(){
		return Locale.getDefault().getCountry();
	}

	/**
	 * Reads the FLAG_DEBUGGABLE bit of this APK. Any exception yields false.
	 */
	public static boolean isApkDebugable() {
	    try {
	        ApplicationInfo info = Sheldon.getInstance().getApplicationInfo();
	        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	    } catch (Exception e) {

	    }
	    return false;
	}

	/**
	 * Makes a single directory named after the package under the external storage root. The path
	 * ends in "/" so callers can append file names.
	 */
	public static String getStorageDirectory() {
		final String LONG_FOLDER_NAME=
				Sheldon.getInstance().getPackageName();
		File appSpecificExternalDir=new File(
				Environment.getExternalStorageDirectory(),
				LONG_FOLDER_NAME);
		if(!appSpecificExternalDir.exists()){
			appSpecificExternalDir.mkdir();
		}
		return appSpecificExternalDir.getAbsolutePath() + "/";
	}

	public static boolean isTablet(){
		return Sheldon.getInstance().getResources().getBoolean(R.bool.isTablet);
	}

	/**
	 * 获得设备启动至现在的时间
	 * @return 返回一个以秒为单位的double数据
	 */
	public static double getDeviceRunningSeconds() {
		// elapsedRealtime includes time spent in deep sleep. For example, 90500 ms returns 90.5.
		return SystemClock.elapsedRealtime() / 1000.0;
	}

	/* 判断手机运营商 1是移动 2是联通 3是电信，未识别返回-1
	 */
	public static int getSimOperatorType() {
		int ret = -1;
		MyApplication app = MyApplication.getInstance();
		TelephonyManager telManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		telManager.getSimOperator();

		// The result depends only on the SIM type from Utils: 1, 2 or 3 for the three carrier
		// values, and -1 for anything else.
		Utils.SimType type = Utils.getInstances().getSimType(MyApplication.getInstance());
		switch (type){
			case chinaunicom:
			{
				ret = 2;
				Log.e("getSimOperatorType", "中国联通");
			}
			break;
			case chinatele:
			{
				ret = 3;
				Log.e("getSimOperatorType", "中国电信");
			}
			break;
			case chinamobile:
			{
				ret = 1;
				Log.e("getSimOperatorType", "中国移动");
			}
			break;
			default:
				break;
		}
		return ret;
	}

	public static void forTest(String info){
		Log.e("ForTest",info);
	}

	/**
	 * Reads a manifest meta-data value. It returns null when the key is missing or does not hold a
	 * string.
	 */
	public static String getMetaString(Context con, String key) {
		ApplicationInfo ai = null;
		try {
			ai = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Bundle bundle = ai.metaData;
		return bundle.getString(key);
	}

	/**
	 * Returns 0 when the key is missing, and isDebug treats that as non-debug.
	 */
	public static int getMetaInteger(Context con, String key) {
		ApplicationInfo ai = null;
		try {
			ai = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Bundle bundle = ai.metaData;
		return bundle.getInt(key);
	}

	public static int isDebug(){
		int debug = getMetaInteger(Sheldon.getInstance().getApplicationContext(),"CitDebugMode");
		// Maps any non-zero value to 1 so it can index DebugModePrefixes.
		return debug == 0 ? 0 : 1;
	}

	// 系统当前可用内存 (单位MB)
	public static int getAvailMemory() {
		ActivityManager am = (ActivityManager) Sheldon.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Shifting right by 20 converts bytes to MiB. For example, 1,610,612,736 bytes gives 1536.
		return (int)(mi.availMem >> 20);
	}

	// 设备物理内存信息
	public static int getDeviceMemory() {
		// The first call parses /proc/meminfo and caches the total. A first line of "MemTotal:
		// 3882924 kB" splits into ["MemTotal:", "3882924", "kB"], and 3882924 / 1024 gives 3791.
		// If reading fails, 1024 MB is assumed.
		if(sDeviceMemory == 0)
		{
			String meminfoPath = "/proc/meminfo";// 系统内存信息文件
			String firstLine;
			long initial_memory = 0;
			try {
				FileReader fileReader = new FileReader(meminfoPath);
				BufferedReader reader = new BufferedReader(fileReader, 8192);
				firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

				String[] fields = firstLine.split("\\s+");
				for (String num : fields) {
					Log.i(firstLine, num + "\t");
				}

				// 获得系统总内存，单位是KB，除以1024转换为MB
				initial_memory = Integer.parseInt(fields[1]) / 1024;
				reader.close();

			} catch (IOException e) {
				initial_memory = 1024;
			}
			sDeviceMemory = (int)initial_memory;
		}
		return sDeviceMemory;

	}

	// 设备总内存 (单位MB)，低版本系统使用可用内存
	public static int getTotalCanUseMemory() {
		ActivityManager am = (ActivityManager) Sheldon.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long ret;
		// totalMem exists only from API 16. Older systems fall back to available memory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){	
			ret = mi.totalMem >> 20;
		}else{
			ret = mi.availMem >> 20;
		}
		return (int)ret;
	}

	/**
	 * 获得设备运行内存 (单位MB)
	 */
	@Deprecated
	public static int getRunningMemory(){
		ActivityManager am = (ActivityManager) Sheldon.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long ret = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			long totalInByte = mi.totalMem;
			long availInByte = mi.availMem;
			// Used memory is total minus available, in MiB.
			ret = (totalInByte - availInByte) >> 20;
		}else{
			ret = (256L-mi.availMem >> 20);
			if(ret<=0)
				ret = 0;
		}
		return (int)ret;
	}


	/**
	 * Tests single UTF-16 units, so both halves of every surrogate pair (all characters beyond the
	 * BMP, emoji among them) and the private-use area count as emoji.
	 */
	public static boolean isEmojiCharacter(char codePoint) {
		return ((codePoint >= 0xD800) && (codePoint <= 0xDFFF)) ||
				((codePoint >= 0xE000) && (codePoint <= 0xF8FF)) ||
				((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	/**
	 * 过滤emoji 或者 其他非文字类型的字符
	 */
	public static String filterEmoji(String source) {

		// Keeps only the characters that isEmojiCharacter rejects. The source itself is returned
		// when nothing was removed, a new string when something was, and null when every character
		// was removed or the source is empty.
		int len = source.length();

		StringBuilder buf = null;

		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);

			if (!isEmojiCharacter(codePoint)) {
				if (buf == null) {
					buf = new StringBuilder(source.length());
				}
				buf.append(codePoint);
			}
		}

		if (buf == null) {
			return null ;
		} else {
			if (buf.length() == len) {
				return source;
			} else {
				return buf.toString();
			}
		}

	}

	/**
	 * Loads build.prop from the system root and reports true if any of three properties is
	 * present. An unreadable file gives false.
	 */
	public static boolean isMIUI() {
		Properties prop = new Properties();
		try {
			File inputFile = new File(Environment.getRootDirectory(), "build.prop");
			FileInputStream fis = new FileInputStream(inputFile);
			prop.load(fis);
			fis.close();
		} catch (final IOException e) {
			e.printStackTrace();
			return false;
		}
		Log.e("Utilities.isMIUI", "Utilities.isMIUI");
		return prop.getProperty("ro.miui.ui.version.code", null) != null ||
				prop.getProperty("ro.miui.ui.version.name", null) != null ||
				prop.getProperty("ro.miui.internal.storage", null) != null;
	}

	private static String userAgent = null;
	/**
	 * Creates a WebView once to read the default user-agent string. A null result is stored as ""
	 * so later calls return the cache without creating another WebView.
	 */
	public static String getUserAgent() {
		if (userAgent == null) {
			Sheldon ctx = Sheldon.getInstance();
			WebView webview = new WebView(ctx);
			WebSettings settings = webview.getSettings();
			userAgent = settings.getUserAgentString();
			if (userAgent == null) {
				userAgent = "";
			}
		}
		return userAgent;
	}

	/**
	 * Returns the raw offset in whole hours, truncated, without daylight saving. For example,
	 * UTC+5:30 gives 5.
	 */
	public static int getTimeZone() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getRawOffset() / 3600 / 1000;
	}

	public static String getOSVersion() {
		// Returns the API level as a string.
		return Build.VERSION.SDK;
	}

}
