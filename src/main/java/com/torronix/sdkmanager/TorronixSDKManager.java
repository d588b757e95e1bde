/*
 * Wraps the Matrix game-center SDK in static calls for a native game layer: initialisation, login,
 * account switching, payment, exit and stat upload. initSDK must run first with an Activity,
 * because every later call builds its intents against the stored mContext. On login, the SDK
 * callback parses the access_token. A background thread then fetches the user profile over HTTP,
 * caches id, name and avatar through Recorder, and reports to native code. All results reach
 * native code through LoginSuccess or LoginFailed, which hop onto the GL thread by reflection.
 */
package com.torronix.sdkmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torronix.qihoosdk.Constants;
import com.torronix.qihoosdk.QihooPayInfo;
import com.torronix.qihoosdk.Recorder;
import com.torronix.qihoosdk.Utils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TorronixSDKManager
{
	private static final String TAG = TorronixSDKManager.class.getSimpleName();
	
	// 获取用户信息接口地址
	private static final String USERINFO_URL = "https://openapi.360.cn/user/me";
	/**
	 * Set only by initSDK; every intent, toast and Matrix call reads it, so it stays null until
	 * initSDK gets an Activity.
	 */
	private static Activity	mContext = null;
	/**
	 * Written on the login callback thread and read by the worker thread that fetches the user
	 * profile.
	 */
	private static String mAccessToken = null;
	/**
	 * Moves from NoInit to Waiting in initSDK, and to Inited when the SDK callback reports code
	 * 257.
	 */
	private static InitFlag initFlag = InitFlag.NoInit;
	private static boolean mIsInOffline = false;
	
	protected enum InitFlag
	{
		NoInit,
		Waiting,
		Inited,
	}

	/**
	 * Receives SDK-initiated events. Code 258 matches the function code of the switch-account
	 * intent and reopens that flow in portrait. Code 257 matches the login intent's code and marks
	 * initialisation done. Every event is logged afterwards, whatever its code.
	 */
	protected static CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack()
	{
		@Override
		public void execute(Context context, int functionCode,
				String functionParams)
		{
			if (functionCode == 258)
			{
				doSdkSwitchAccount(false);
			}
			else if(functionCode == 257)
			{
				initFlag = InitFlag.Inited;
			}
			
			Log.i(TAG, "FunctionCode: " + functionCode + ", FunctionParams: "
					+ functionParams);
		}
	};

	/**
	 * isLandScape is passed straight into the screen_orientation extra, so false asks for
	 * portrait.
	 */
	private static Intent getSwitchAccountIntent(boolean isLandScape)
	{
		Intent intent = new Intent(
				mContext,
				com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 258);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", true);
		intent.putExtra("hide_wellcom", true);
		
		return intent;
	}

	protected static void doSdkSwitchAccount(boolean isLandScape)
	{
		Intent intent = getSwitchAccountIntent(isLandScape);
		// Results go through mLoginCallback, so a switched account is fetched and cached exactly
		// like a fresh login.
		Matrix.invokeActivity(mContext, intent, mLoginCallback);
	}
	
	/**
	 * Builds the login screen request with function code 257, offline support and the auto-login
	 * switch shown; both login paths in login(boolean) use it in portrait.
	 */
	protected static Intent getLoginIntent(boolean isLandScape)
	{
		Intent intent = new Intent(
				mContext,
				com.qihoo.gamecenter.sdk.activity.ContainerActivity.class);
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("support_offline", true);
		intent.putExtra("show_autologin_switch", true);
		intent.putExtra("hide_wellcom", true);
		
		intent.putExtra("need_activation_code", false);
		
		intent.putExtra("autologin_noui", false);
		intent.putExtra("show_dlg_on_failed_autologin", true);

		intent.putExtra("social_share_debug", true);
		
		return intent;
	}

	
	/**
	 * Treats the login result as cancelled when errno is -1 or absent, since optInt defaults to
	 * -1. It toasts errmsg, or a fallback cancel text, and returns true. Unparseable data only
	 * prints the stack trace and counts as not cancelled.
	 */
	private static boolean isCancelLogin(final String data)
	{
		try
		{
			JSONObject joData = new JSONObject(data);
			int errno = joData.optInt("errno", -1);
			if (-1 == errno)
			{
				String msg = joData.optString("errmsg", "登录取消");
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 私有方法：解析出登录的access_token
	 * 
	 * @param loginRes
	 * @return accesstoken
	 */
	private static String parseAccessTokenFromLoginResult(String loginRes)
	{
		// Stays null when the result lacks data or data.access_token, which the login callback
		// turns into LoginFailed.
		String res = null;
		try
		{
			JSONObject joRes = new JSONObject(loginRes);
			JSONObject joData = joRes.getJSONObject("data");
			res = joData.getString("access_token");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}

	// 登录回调
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback()
	{
		@Override
		public void onFinished(String data)
		{
			if (isCancelLogin(data))
			{
				LoginFailed();
				return;
			}

			// 登录数据含access_token，不写入日志
			Log.i(TAG, "LoginData received");
			
			mIsInOffline = false;
			
			// 解析出access_token，换取用户信息使用
			mAccessToken = parseAccessTokenFromLoginResult(data);
			// An empty or unparsed token skips the network fetch and fails at once.
			if (!TextUtils.isEmpty(mAccessToken))
			{
				// 启动新线程获取用户数据
				Thread thread = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// getUserInfo returns null when the request or parsing fails; the null
							// then throws in the next line, and the catch below reports
							// LoginFailed.
							JSONObject userInfo = getUserInfo(mAccessToken);
							Log.i(TAG, "UserInfo: ===>  " + userInfo.toString());
							String qhid = userInfo.getString("id");
							String qhname = userInfo.getString("name");
							String qhavatar = userInfo.getString("avatar");
							
							if(qhid.equals("") || qhid == null)
							{
								LoginFailed();
								return;
							}
							
							// Prefixes the uppercased id with a fixed tag chosen by the debug
							// flag; for example id "ab12" with isDebug() 0 becomes
							// "D014B7F9CAB12".
							qhid = "D014B7" + ((isDebug() == 0 ? "F9C" : "DC6") + qhid.toUpperCase());
							
							// Caching the prefixed id lets a later login() skip the login screen
							// and report success from these stored values.
							Recorder.setStringForKey(QIHOO_ID, qhid);
							Recorder.setStringForKey(QIHOO_NAME, qhname);
							Recorder.setStringForKey(QIHOO_AVATAR, qhavatar);
							
							LoginSuccess(qhid, qhname, qhavatar);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							LoginFailed();
						}
					}
				});
				thread.start();
			}
			else
			{	
				LoginFailed();
			}
		}
	};

	/**
	 * Used when login(true) is called. If the result's data.mode is "offline", it records the
	 * offline state and reports failure; otherwise it hands the same data to mLoginCallback.
	 * Malformed JSON is only logged, so neither success nor failure reaches native code.
	 */
	private static IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback()
	{
		@Override
		public void onFinished(String data)
		{
			Log.d(TAG, "mLoginCallbackSupportOffline, data received");
			try
			{
				JSONObject jsonRes = new JSONObject(data);
				JSONObject joData = jsonRes.optJSONObject("data");
				String mode = joData == null ? "" : joData.optString("mode", "");
				if (!TextUtils.isEmpty(mode) && mode.equals("offline"))
				{
					mIsInOffline = true;
					LoginFailed();
				}
				else
				{
					mLoginCallback.onFinished(data);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
			}
		}
	};	

	/**
	 * Reads an integer from the application's manifest meta-data; Bundle.getInt yields 0 when the
	 * key is absent.
	 */
	public static int getMetaInteger(Context context, String key)
	{
		ApplicationInfo ai = null;
		try
		{
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		Bundle bundle = ai.metaData;
		return bundle.getInt(key);
	}

	/**
	 * Collapses CitDebugMode to 0 or 1: any nonzero value, such as 2, returns 1.
	 */
	public static int isDebug(){
		int ret = getMetaInteger(mContext.getApplicationContext(), "CitDebugMode");
		return ret == 0 ? 0 : 1;
	}
	
	public static String sendGet(final String url, final String param)
	{
		// Default timeout of 15000 ms, applied to both connecting and reading.
		return sendGet(url, param, 15000);
	}
	
	protected static String sendGet(final String url, final String param, int timeout)
	{
		// Returns this empty string for non-200 responses and for any exception, including a null
		// param, because the isEmpty call sits inside the try.
		String result = "";

		String reqUrl = url;
		try
		{
			// Adds the query string only when param has content; for example "a=1" on url "u"
			// requests "u?a=1".
			if (!param.isEmpty())
			{
				reqUrl += "?" + param;
			}

			HttpGet httpGet = new HttpGet(reqUrl);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);

			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200)
			{
				result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取用户信息：用access_token请求用户信息接口。
	 * 
	 * @param access_token
	 *            登录下发的码（必须）
	 * @return JSONObject 存取了用户信息，请求或解析失败时为null
	 */
	public static JSONObject getUserInfo(String access_token)
	{
		// Asks only for the id, name, avatar, sex and area fields; the login thread then reads id,
		// name and avatar with getString, which throws if any of them is missing.
		String param = String.format(
				"access_token=%s&fields=id,name,avatar,sex,area", access_token);

		String data = sendGet(USERINFO_URL, param);
		JSONObject result = null;

		try
		{
			result = new JSONObject(data);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	private static final String QIHOO_ID = "qihoo_id";
	private static final String QIHOO_NAME = "qihoo_name";
	private static final String QIHOO_AVATAR = "qihoo_avatar";
	
	/**
	 * Builds the order from the given product id: Constants maps it to the SDK product id and an
	 * integer price, which is sent as the amount with exchange rate 1. The remaining fields are
	 * fixed strings.
	 */
	protected static QihooPayInfo getPayInfo(String originProductId)
	{
		String productId = Constants.getProductId(originProductId);
		int price = Constants.getPrice(originProductId);
		
		QihooPayInfo payInfo = new QihooPayInfo();

		payInfo.setQihooUserId(null);
		payInfo.setMoneyAmount("" + price);
		payInfo.setExchangeRate("1");
		payInfo.setProductName("我们来测试一下");
		payInfo.setProductId(productId);
		payInfo.setNotifyUri("http://iap.payment.example:8080/notifyorderqihoo");
		payInfo.setAppName("泰迪萌消消");
		payInfo.setAppUserName("蠢萌蠢萌小泰迪");
		payInfo.setAppUserId("userId121212");
		payInfo.setAppExt1("AppExt1");
		payInfo.setAppExt2("AppExt2");
	
		payInfo.setAppOrderId("apporderid123458");

		return payInfo;
	}
	
	/**
	 * Copies the pay info into the extras of a ContainerActivity intent, in portrait, tagged with
	 * the given function code; doPay passes 1025.
	 */
	protected static Intent getPayIntent(QihooPayInfo payInfo, int functionCode)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putString("amount", payInfo.getMoneyAmount());
		bundle.putString("product_name", payInfo.getProductName());
		bundle.putString("product_id", payInfo.getProductId());
		bundle.putString("notify_uri", payInfo.getNotifyUri());
		bundle.putString("app_name", payInfo.getAppName());
		bundle.putString("app_user_name", payInfo.getAppUserName());
		bundle.putString("app_user_id", payInfo.getAppUserId());
		bundle.putString("app_ext_1", payInfo.getAppExt1());
		bundle.putString("app_ext_2", payInfo.getAppExt2());
		bundle.putString("app_order_id", payInfo.getAppOrderId());
		bundle.putInt("function_code", functionCode);
		
		Intent intent = new Intent(mContext,
				ContainerActivity.class);
		intent.putExtras(bundle);
		
		return intent;
	}
	
	/**
	 * Only which == 2 runs the registered OnExit callback; other values, a missing key (read as
	 * -1) or no callback do nothing beyond logging.
	 */
	private static IDispatcherCallback mQuitCallback = new IDispatcherCallback()
	{
		@Override
		public void onFinished(String data)
		{
			Log.i(TAG, "ExitData: " + data);
			
			try
			{
				JSONObject jsonRes = new JSONObject(data);
				int which = jsonRes.optInt("which", -1);

				switch(which)
				{
					case 2:	
						if(onExitCallback != null)
						{
							onExitCallback.execute();
						}
					break;
					
					default:
					break;
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	};

	protected static IDispatcherCallback mPayCallback = new IDispatcherCallback()
	{
		@Override
		public void onFinished(String payRes)
		{
			Log.i(TAG, "mPayCallback, data is " + payRes);
			if (!TextUtils.isEmpty(payRes))
			{
				try
				{
					JSONObject jsonRes = new JSONObject(payRes);
					// error_code 状态码： 0 支付成功， -1 支付取消， 1 支付失败
					int errorCode = jsonRes.optInt("error_code");
					if (errorCode == 0)
					{
						Toast.makeText(
								mContext.getApplicationContext(),
								"支付成功", Toast.LENGTH_LONG)
								.show();
					}
					else if (errorCode == -2)
					{
						Toast.makeText(
								mContext.getApplicationContext(),
								"支付成功", Toast.LENGTH_LONG)
								.show();
					}
					else if (errorCode == -1)
					{
						Toast.makeText(
								mContext.getApplicationContext(),
								"支付取消", Toast.LENGTH_LONG)
								.show();
					}
					else if (errorCode == 1)
					{
						Toast.makeText(
								mContext.getApplicationContext(),
								"支付失败", Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						Toast.makeText(
								mContext.getApplicationContext(),
								"支付失败", Toast.LENGTH_LONG)
								.show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}
	};
	
	/**
	 * Reads the stream line by line, appends a newline after every line including the last, and
	 * closes the stream even when reading fails.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	protected static OnExit onExitCallback = null;
	public interface OnExit
	{
		public void execute();
	}
	
	public static void setOnExitCallback(OnExit callback)
	{
	 onExitCallback = callback;	
	}
	
	/**
	 * A context that is not an Activity is caught as a ClassCastException, so nothing is stored
	 * and initFlag stays NoInit. On success, Recorder is initialised before Matrix.init, and the
	 * MD5 certificate fingerprint is logged.
	 */
	public static void initSDK(Context ctx)
	{		
		Activity act = null;
		
		try
		{
			act = (Activity)ctx;
		}
		catch(ClassCastException e)
		{
			e.printStackTrace();
		}
		
		if(act != null)
		{
			mContext = act;
			Recorder.Init(act);
			initFlag = InitFlag.Waiting;
			Matrix.init(act, mSDKCallback);
	
			String sig = getAndroidAppSignature();
			Log.i(TAG, "AppSignature: " + sig);
		}
	}	
	
	public static void login(boolean isOffline)
	{
		Intent defaultLoginIntent = getLoginIntent(false);
		// true selects the callback that detects offline mode before delegating to the normal
		// login handling.
		IDispatcherCallback callback = isOffline ? mLoginCallbackSupportOffline : mLoginCallback;
		Matrix.execute(mContext, defaultLoginIntent, callback);
	}
	
	/**
	 * With no cached id it opens the login screen on the UI thread. With a cached id it starts an
	 * SDK silent login and reports the cached profile to native code straight away, without
	 * waiting for the silent login's result.
	 */
	public static void login()
	{
		String qhid = Recorder.getStringForKey(QIHOO_ID, "");
		String qhname = Recorder.getStringForKey(QIHOO_NAME, "");
		String qhavatar = Recorder.getStringForKey(QIHOO_AVATAR, "");
		if(qhid.equals(""))
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					TorronixSDKManager.login(false);
				}
			});
		}
		else
		{
			mContext.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					TorronixSDKManager.silentLogin();
				}
			});
			
			runOnGLThread(new Runnable()
			{
				@Override
				public void run() 
				{
					LoginSuccess(qhid, qhname, qhavatar);
				}
			});
		}
	}
	
	public static void silentLogin()
	{
		Matrix.silentLogin(mContext);
	}
	
	/**
	 * Only clears the cached profile, so the next login() shows the login screen again.
	 */
	public static void logout()
	{
		clearLoginCache();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
	}
	
	/**
	 * Implemented in native code; both are called only from the GL thread through runOnGLThread.
	 */
	public static native void LoginSuccessNative(String qihooId, String name, String avatar);
	public static native void LoginFailedNative();
	
	public static void destroy()
	{
		Matrix.destroy(mContext);
	}	
	
	public static void exit()
	{			
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", false);
		bundle.putInt("function_code", 2050);
		
		Intent intent = new Intent(mContext,
				ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(mContext, intent, mQuitCallback);
	}	
	
	public static void uploadUserInfoByCP()
	{
		Matrix.statEventInfo(mContext, Recorder.pickUploadData());
	}

	public static void doPay(String productId)
	{
		// Function code 1025 is put into the intent's function_code extra; the result lands in
		// mPayCallback.
		Intent intent = getPayIntent(getPayInfo(productId), 1025);
		Matrix.invokeActivity(mContext, intent, mPayCallback);
	}

	public static void checkUpdate()
	{

	}
	
	public static String getAndroidAppSignature()
	{
		return Utils.getCertificateFingerprintByAlgorithm(mContext, "MD5");
	}

	public static void clearLoginCache()
	{
		// Empty strings mark the cache as cleared, matching the "" check in login().
		Recorder.setStringForKey(QIHOO_ID, "");
		Recorder.setStringForKey(QIHOO_NAME, "");
		Recorder.setStringForKey(QIHOO_AVATAR, "");
	}
	
	protected static void LoginSuccess(final String qihooId, final String name, final String avatar)
	{
		runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				LoginSuccessNative(qihooId, name, avatar);
			}
		});
	}
	
	protected static void LoginFailed()
	{
		runOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				LoginFailedNative();
			}
		});
	}
	
	/**
	 * Looks up a static runOnGLThread(Runnable) on a class found by name and invokes it. If the
	 * class or method is missing, or invocation fails, the stack trace is printed and the runnable
	 * never runs.
	 */
	private static void runOnGLThread(Runnable r)
	{
		try
		{
			Class<?> clazz = Class.forName("com.torronix.Sheldon.Utilities");
			Method m = clazz.getMethod("runOnGLThread", Runnable.class);
			m.invoke(clazz, r);
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch(InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch(IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void setUploadType(Integer type)
	{
		// Converts the integer through Recorder.UploadType and stores the constant's name rather
		// than the number.
		Recorder.UploadType uType = Recorder.UploadType.valueOfInt(type);
		String name = uType.name();
		Recorder.recordUploadType(name);
	}
	
	public static void setUploadRoleId(String userId)
	{
		Recorder.recordRoleId(userId);
	}
	
	public static void setUploadRoleName(String userName)
	{
		Recorder.recordRoleName(userName);
	}
	
	public static void setUploadGender(Integer gender)
	{
		// 0 records the male label and 1 the female label; any other value records nothing.
		if(gender == 0)
		{
			Recorder.recordGender("男");
		}
		else if(gender == 1)
		{
			Recorder.recordGender("女");
		}
	}
	
	public static void setUploadLevel(Integer level)
	{
		Recorder.recordRoleLevel(level);
	}
	
	public static void setUploadFriendList(String friendList)
	{
		Recorder.recordFriendList(friendList);
	}
	
	public static void shareWeb(String url)
	{}
}
