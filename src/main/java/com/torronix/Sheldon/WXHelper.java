/*
 * Connects native (JNI) code to the WeChat Open SDK for sharing and OAuth login. Each share method
 * builds a SendMessageToWX request (web page, text, image or music) and sends it through the
 * shared IWXAPI; WeChat's reply arrives in onResp, which calls the native share callbacks. Login
 * first tries the token saved in Cocos2d-x storage and refreshes it over HTTP on a worker thread.
 * Without a saved token, it sends a SendAuth request, and onResp must match its random state
 * before exchanging the code for tokens and user info. Both paths end in LoginSuccess or
 * LoginFailed, which report to native code on the GL thread.
 */
package com.torronix.Sheldon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.torronix.sdkmanager.TorronixSDKManager;
import com.torronix.teddy.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureRandom;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class WXHelper extends BroadcastReceiver { 
	final static String TAG = "WXHelper";
	
	/**
	 * Placeholder values; Init overwrites both with the WECHAT_APPID and WECHAT_SEC meta-data
	 * entries before any request is built.
	 */
	static String APP_ID = "YOUR_WECHAT_APP_ID"; // 替换为申请的AppID
	static String APP_SEC = "YOUR_WECHAT_APP_SECRET"; // 替换为申请的AppSecret
	
	
	/**
	 * Shared SDK handle, null until Init runs. Share methods do nothing while it is null, whereas
	 * the login path goes through GetApiInstance and creates it on demand.
	 */
	static IWXAPI api = null; 
	
	private native static void ShareSucceed();
	private native static void ShareFailed();
	private native static void LoginSuccessNative(String openid, String unionid, String nickname, String headimgurl);
	private native static void LoginFailedNative();
	
	/**
	 * Set by Login and cleared by LoginSuccess and LoginFailed. LoginFailed notifies native code
	 * only while this is true, so a failure outside a login attempt stays silent.
	 */
	static boolean doLogin = false;
	
	/**
	 * One-shot state for the pending SendAuth request. onResp reads it and sets it to null before
	 * comparing, so a second response carrying the same state is rejected.
	 */
	static String authState = null;
	
	/**
	 * Builds the state from 16 random bytes as 32 lowercase hex characters. Masking with 0xff
	 * keeps negative bytes at two digits: byte -1 becomes 255, giving "ff", and byte 10 gives
	 * "0a".
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
	
	/**
	 * Persists the token before reporting, so the next Login can take the refresh path. The native
	 * call is posted to the GL thread because callers run on worker threads. A null token is
	 * turned into a failure.
	 */
	static void LoginSuccess(final WXToken token) {
		if (token != null) {
			SaveToken(token);
			Utilities.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The openid sent to native code is upper-cased and gets a fixed prefix whose
					// last part depends on the debug flag.
					String prefix = "DD3A99" + (Utilities.isDebug() != 0 ? "DC6" : "F9C");
					LoginSuccessNative(prefix+token.openid.toUpperCase(), token.userInfo.unionid, token.userInfo.nickname, token.userInfo.headimgurl);
				}
			});
		}
		else {
			LoginFailed();
		}
		// Cleared on the caller's thread right after posting, whatever the outcome.
		doLogin = false;
	}
	
	static void LoginFailed() {
		if (doLogin) {
			Utilities.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					LoginFailedNative();
				}
			});
		}
		doLogin = false;
	}
	
    /**
     * Reads the app credentials from manifest meta-data, creates the API and registers the app ID.
     * It must run before any share method, since those check api without initializing it.
     */
    public static void Init(Context context) {
    	APP_ID = Utilities.getMetaString(context, "WECHAT_APPID");
    	APP_SEC = Utilities.getMetaString(context, "WECHAT_SEC");
    	
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

	/**
	 * Lazily calls Init with the application context when api is still null, so it can be used
	 * before explicit initialization.
	 */
	public static IWXAPI GetApiInstance()
	{
		if (api == null)
		{
			Context context = MyApplication.getInstance().getApplicationContext();
			Init(context);
		}
		return api;
	}
	/**
	 * Registers the app ID again each time this receiver fires, initializing first if api is null
	 * and the application instance exists.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (api == null)
		{
			if (MyApplication.getInstance() != null) {
				Init(MyApplication.getInstance());
				api.registerApp(APP_ID);
			}
		}
		else
		{
			api.registerApp(APP_ID);
		}
	}
	
    
    /**
     * Shares a link with the app icon as its thumbnail. isTimeLine must be non-null because
     * getShareScene unboxes it.
     */
    public static void ShareWeb(String url, String title, String description, Boolean isTimeLine)
    {
        Log.e(TAG, url);
        Log.e(TAG, title);
        Log.e(TAG, description);
        Log.e(TAG, isTimeLine + "");
        Log.e(TAG, (api != null) + "");
        
        
        if (api != null) { 
            if (IsWXAvailable()) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                
                Context context = Sheldon.getInstance();
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.icon);
                msg.setThumbImage(thumb);   
                
                SendMessageToWX.Req req = new SendMessageToWX.Req(); 
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = getShareScene(isTimeLine); 
                api.sendReq(req);
            } else {
            	Sheldon.showNoWXToast();
            }
		}
    }

	/**
	 * Encodes the bitmap as JPEG at quality 100 into memory. bmp must be non-null.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		return output.toByteArray();
	}

    /**
     * Sends url as the body of a plain-text message. title and description are set on the message
     * as well.
     */
    public static void ShareText(String url, String title, String description, Boolean isTimeLine)
    {
        Log.d(TAG, url);
        Log.d(TAG, title);
        Log.d(TAG, description);
        Log.d(TAG, isTimeLine + "");

        if (api != null) {
            if (IsWXAvailable()) {
                WXTextObject textObj = new WXTextObject();
                textObj.text = url;

                WXMediaMessage msg = new WXMediaMessage(textObj);
                msg.title = title;
                msg.description = description;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = getShareScene(isTimeLine);
                api.sendReq(req);
            } else {
            	Sheldon.showNoWXToast();
            }
        }
    }
	/**
	 * Passes the image to WeChat by file path rather than by bytes, so the file must still exist
	 * when WeChat reads it.
	 */
	public static void ShareLocalImage(String imagePath, String title, String description, Boolean isTimeLine)
	{
		if (api != null) {
			if (IsWXAvailable()) {
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(imagePath);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				msg.title = title;
				msg.description = description;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = getShareScene(isTimeLine);
				api.sendReq(req);
			} else {
				Sheldon.showNoWXToast();
			}
		}
	}

	/**
	 * Writes the bitmap as a JPEG into a folder named after the package on external storage, then
	 * adds it to the system gallery. Write and insert failures are only printed, and the path is
	 * returned in every case. The name is the current millisecond time, so 12345 gives
	 * "12345.jpg".
	 */
	public static String saveImage(final Bitmap bmp, final String title, final String description)
	{	

		File appDir = new File(Environment.getExternalStorageDirectory(), Sheldon.getInstance().getPackageName());
		if (!appDir.exists()) {
			// mkdir creates only this one level; the storage root itself must already exist.
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try (FileOutputStream fos = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			MediaStore.Images.Media.insertImage(Sheldon.getInstance().getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		Sheldon.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

		return file.getAbsolutePath();
	}

	/**
	 * Downloads and decodes the image synchronously on the calling thread. If the download or
	 * decode throws, including a null bitmap reaching bmpToByteArray, the exception is printed,
	 * imageData is left unset and the request is still sent.
	 */
	public static void ShareWebImage(String imageUrl, String title, String description, Boolean isTimeLine)
	{
		if (api != null) {
			if (IsWXAvailable()) {
				WXImageObject imgObj = new WXImageObject();
				try (InputStream in = new URL(imageUrl).openStream()) {
					imgObj.imageData = bmpToByteArray(BitmapFactory.decodeStream(in));
				} catch (Exception e) {
					e.printStackTrace();
				}

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				msg.title = title;
				msg.description = description;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = getShareScene(isTimeLine);
				api.sendReq(req);
			} else {
				Sheldon.showNoWXToast();
			}
		}
	}
	/**
	 * musicUrl is the page link and musicLowBandUrl the data stream; the app icon serves as the
	 * thumbnail.
	 */
	public static void ShareWebMusic(String musicUrl, String musicLowBandUrl, String title, String description, Boolean isTimeLine)
	{
		if (api != null) {
			if (IsWXAvailable()) {
				WXMusicObject music = new WXMusicObject();
				music.musicUrl = musicUrl ;
				music.musicDataUrl = musicLowBandUrl;

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = music;
				msg.title = title;
				msg.description = description;

				Bitmap thumb= BitmapFactory.decodeResource(Sheldon.getInstance().getResources(), R.drawable.icon);
				msg.setThumbImage(thumb);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("music");
				req.message = msg;
				req.scene = getShareScene(isTimeLine);
				api.sendReq(req);
			} else {
				Sheldon.showNoWXToast();
			}
		}
	}

	/**
	 * Starts the full OAuth flow with scope snsapi_userinfo. GetApiInstance and IsWXAvailable may
	 * initialize the API as a side effect. When WeChat is missing or too old, the user gets a
	 * toast and doLogin stays set.
	 */
	static void LoginWithSendAuth() {
		
		Log.e(TAG, "GetApiInstance() != null: " + (GetApiInstance() != null ? "true" : "false"));
		Log.e(TAG, "IsWXAvailable(): " + (IsWXAvailable() ? "true" : "false"));
		
		if (GetApiInstance() != null && IsWXAvailable()) {
			SendAuth.Req req = new SendAuth.Req();
	        req.scope = "snsapi_userinfo";
	        // A fresh state is stored before sending so onResp can check that the response belongs
	        // to this request.
	        authState = newAuthState();
	        req.state = authState;
	        boolean successSendReq = GetApiInstance().sendReq(req);
	        Log.e(TAG, "successSendReq: " + ((successSendReq) ? "true" : "false"));
		}
		else if (IsWXAvailable()) {
			LoginFailed();
		}
		else {
			Sheldon.showNoWXToast();
		}
	}
	
	/**
	 * Requires WeChat to be installed and its supported API level to reach the SDK's
	 * payment-support constant.
	 */
	public static boolean IsWXAvailable() {
		return GetApiInstance().isWXAppInstalled() && GetApiInstance().getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
	}
	
	/**
	 * Refreshes the saved token on a new thread because the HTTP calls block. The response decides
	 * the path: the specific errcode checked here restarts full authorization; any other error
	 * lacks access_token, throws JSONException and fails. A null or empty response falls back to
	 * the saved token as-is.
	 */
	static void LoginWithToken(final WXToken token) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url_refresh_token = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
				String param_refresh_token = String.format("appid=%s&grant_type=refresh_token&refresh_token=%s", APP_ID, token.refresh_token);
				
				String result_refresh_token = TorronixSDKManager.sendGet(url_refresh_token, param_refresh_token);
				if (result_refresh_token != null && !result_refresh_token.isEmpty()) {
					try {
						JSONObject json_refresh_token = new JSONObject(result_refresh_token);
						// errcode is compared as a string, and getString converts a numeric JSON
						// value to its text.
						if (json_refresh_token.has("errcode") && json_refresh_token.getString("errcode").equals("40030")) {
							Log.e(TAG, json_refresh_token.getString("errmsg"));
							LoginWithSendAuth();
						}
						else {
							// 是 	接口调用凭证
							String access_token = json_refresh_token.getString("access_token");
							// 是 	用户刷新access_token
							String refresh_token = json_refresh_token.getString("refresh_token");
							// 是 	用户唯一标识
							String openid = json_refresh_token.getString("openid");
							
							WXUserInfo userInfo = RequestUserInfo(access_token, openid);
							if (userInfo != null) {
								// Fields are replaced only after user info succeeds, so a failed
								// lookup leaves the caller's token unchanged.
								token.access_token = access_token;
								token.refresh_token = refresh_token;
								token.openid = openid;
								token.userInfo = userInfo;
								
								LoginSuccess(token);
							}
							else {
								LoginFailed();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LoginFailed();
					}
				}
				else {
					WXToken token = LoadToken();
					LoginSuccess(token);
				}
			}
		}).start();
	}
	
	/**
	 * doLogin must be set before anything else so failures on either path reach native code.
	 */
	public static void Login() {
		doLogin = true;
		WXToken token = LoadToken();
		Log.e(TAG, "token == null: " + ((token == null) ? "true" : "false"));
		// 如果没有保存access token，就需要走认证流程
		if (token == null) {
			// The flag defaults to true and is set to false after the event is sent, so the event
			// goes out once per install, on the first login without a saved token.
			boolean first = Cocos2dxHelper.getBoolForKey("Eve_w_SocialEnterChosen", true);
			if (first)
			{
				FlurryHelper.SendEvent("Eve_w_SocialEnterChosen", "{\"value\":\"Eve_w_SocialEnterChosen\"}");
				Cocos2dxHelper.setBoolForKey("Eve_w_SocialEnterChosen", false);
			}
			Log.e(TAG, "Eve_w_SocialEnterChosen first: " + (first ? "true" : "false"));
			
			WXHelper.LoginWithSendAuth();
		}
		else {
			LoginWithToken(token);
		}
	}
	
	/**
	 * Only clears the stored token, so the next Login runs full authorization. The API
	 * registration is left in place.
	 */
	public static void Logout() {
		CleanToken();
	}
	
    /**
     * Adds the current millisecond time to the type: "img" at 12345 ms gives "img12345". A null
     * type yields the time alone.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    private static int getShareScene(Boolean isTimeLine)
    {
    	return isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    public static void onReq(BaseReq baseReq) {
    	
    }
	/**
	 * WeChat's callback for both share and auth responses, told apart by the response type. Share
	 * outcomes call the native callbacks directly and show a toast only when the app instance
	 * exists.
	 */
	public static void onResp(BaseResp resp) {
		if (resp instanceof SendMessageToWX.Resp) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ShareSucceed();
				if (Sheldon.getInstance() != null) {
					Toast.makeText(Sheldon.getInstance(), "发送成功", Toast.LENGTH_LONG).show();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ShareFailed();
				if (Sheldon.getInstance() != null) {
					Toast.makeText(Sheldon.getInstance(), "分享取消", Toast.LENGTH_LONG).show();
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ShareFailed();
				if (Sheldon.getInstance() != null) {
					Toast.makeText(Sheldon.getInstance(), "分享被拒绝", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				ShareFailed();
				if (Sheldon.getInstance() != null) {
					Toast.makeText(Sheldon.getInstance(), "分享返回", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
		else if (resp instanceof SendAuth.Resp) {
			final SendAuth.Resp authResp = (SendAuth.Resp)resp;
			switch (authResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				String expectedState = authState;
				authState = null;
				// A missing or mismatched state fails the login before the code is used, so a
				// response this app did not request is never exchanged.
				if (expectedState == null || !expectedState.equals(authResp.state)) {
					LoginFailed();
					break;
				}
				// 请求access Token来获得用户信息和access token和openid
				String param_access_token = String.format("appid=%s&secret=%s&code=%s&grant_type=authorization_code", APP_ID, APP_SEC, authResp.code);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String result_access_token = TorronixSDKManager.sendGet("https://api.weixin.qq.com/sns/oauth2/access_token", param_access_token);
						try {
							JSONObject json_access_token = new JSONObject(result_access_token);
							// 是 	接口调用凭证
							String access_token = json_access_token.getString("access_token");
							// 是 	access_token接口调用凭证超时时间，单位（秒）
							json_access_token.getInt("expires_in");
							// 是 	用户刷新access_token
							String refresh_token = json_access_token.getString("refresh_token");
							// 是 	用户唯一标识
							String openId = json_access_token.getString("openid");
							// 是 	用户授权的作用域，使用逗号分隔
							json_access_token.getString("scope");
							
							// 取用户信息
							WXUserInfo userInfo = RequestUserInfo(access_token, openId);
							if (userInfo != null) {
								WXToken token = new WXToken(access_token, refresh_token, openId, userInfo);
								
								LoginSuccess(token);
							}
							else {
								LoginFailed();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LoginFailed();
						}
						
					}
				}).start();
				break;
			default:
				LoginFailed();
				break;
			}
		}
	}
	
	/**
	 * Blocking GET, called here only from worker threads. The nickname passes through the emoji
	 * filter before it is stored. Any JSON error, including a missing unionid, returns null, which
	 * callers treat as a login failure.
	 */
	static WXUserInfo RequestUserInfo(String access_token, String openid) {
		WXUserInfo userInfo = null;
		// 是 	调用凭证
		// 是 	普通用户的标识，对当前开发者帐号唯一
		String url_userinfo = "https://api.weixin.qq.com/sns/userinfo";
		String param_userinfo = String.format("access_token=%s&openid=%s", access_token, openid);
		String result_userinfo = TorronixSDKManager.sendGet(url_userinfo, param_userinfo);
		try {
			JSONObject json_userinfo = new JSONObject(result_userinfo);
			String nickname = json_userinfo.getString("nickname");
			
			nickname = Utilities.filterEmoji(nickname);
			
			String headimgurl = json_userinfo.getString("headimgurl");
			String unionid = json_userinfo.getString("unionid");
			
			userInfo = new WXUserInfo(unionid, nickname, headimgurl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return userInfo;
	}
	
	/**
	 * Persisted form of a login. Both constructors guarantee a non-null userInfo, which fromJSON
	 * depends on.
	 */
	static class WXToken {
		public WXToken() {
			userInfo = new WXUserInfo();
		}
		public WXToken(String access_token, String refresh_token, String openid, WXUserInfo userInfo) {
			this.access_token = access_token;
			this.refresh_token = refresh_token;
			this.openid = openid;
			if (userInfo != null) {
				this.userInfo = userInfo;
			}
			else {
				this.userInfo = new WXUserInfo();
			}
		}
		
		public JSONObject toJSON() {
			JSONObject json = new JSONObject();
			
			try {
				json.put("access_token", access_token);
				json.put("refresh_token", refresh_token);
				json.put("openid", openid);
				json.put("userInfo", userInfo.toJSON());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return json;
		}
		
		/**
		 * Fields are assigned in order, so a missing key stops parsing partway and leaves the
		 * earlier fields updated.
		 */
		public void fromJSON(JSONObject json) {
			if (json != null) {
				try {
					access_token = json.getString("access_token");
					refresh_token = json.getString("refresh_token");
					openid = json.getString("openid");
					userInfo.fromJSON(json.getJSONObject("userInfo"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		public String access_token;
		public String refresh_token;
		public String openid;
		public WXUserInfo userInfo;
	}
	
	static class WXUserInfo {
		public WXUserInfo() {}
		public WXUserInfo(String unionid, String nickname, String headimgurl) {
			this.unionid = unionid;
			this.nickname = nickname;
			this.headimgurl = headimgurl;
		}
		

		public JSONObject toJSON() {
			JSONObject json = new JSONObject();
			
			try {
				json.put("unionid", unionid);
				json.put("nickname", nickname);
				json.put("headimgurl", headimgurl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return json;
		}
		
		/**
		 * Like WXToken.fromJSON, a missing key leaves the fields read before it set and the rest
		 * unchanged.
		 */
		public void fromJSON(JSONObject json) {
			if (json != null) {
				try {
					unionid = json.getString("unionid");
					nickname = json.getString("nickname");
					headimgurl = json.getString("headimgurl");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		public String unionid;
		public String nickname;
		public String headimgurl;
	}

	/**
	 * Stores the whole token, including user info, as one JSON string under "wx_token".
	 */
	static void SaveToken(WXToken token) {
		JSONObject json = token.toJSON();
		if (json != null && json.toString() != null) {
			Cocos2dxHelper.setStringForKey("wx_token", json.toString());
		}
	}
	
	/**
	 * Returns null when the stored string does not parse as a JSON object. After CleanToken, or
	 * before any save, the empty stored value fails to parse, so Login treats it as no token.
	 */
	static WXToken LoadToken() {
		String wx_token = Cocos2dxHelper.getStringForKey("wx_token", "");
		WXToken token = null;
		try {
			JSONObject json = new JSONObject(wx_token);
			if (json != null) {
				token = new WXToken();
				token.fromJSON(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return token;
	}
	
	static void CleanToken() {
		Cocos2dxHelper.setStringForKey("wx_token", "");
	}
}
