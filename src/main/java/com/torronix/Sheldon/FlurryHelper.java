/*
 * Forwards analytics calls to TalkingData and, when enabled, Flurry. FlurryInitWithContext must
 * store a context before FlurryInit, which otherwise starts nothing, and the TalkingData channel
 * id comes from ChannelHelper, so InitChannel should run first. Each later method checks its flag,
 * and with isFlurryEnabled false only TalkingData is called.
 */
package com.torronix.Sheldon;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryHelper {

	private static Context s_context = null;

	private static String s_talkingdata_channelid = "dev";

	/**
	 * Both flags are assigned only here, so Flurry stays off and TalkingData on for the life of
	 * the process.
	 */
	private static boolean isFlurryEnabled = false;
	private static boolean isTalkingDataEnabled = true;

	public static void FlurryInitWithContext(final Context context) {
		s_context = context;
	}

	public static void FlurryInit(final String flurryAppkey, final String talkingdataAppid) {
		// Replaces the "dev" default even when no context is set.
		s_talkingdata_channelid = ChannelHelper.getChannelTypeString();

		if(s_context != null) {
			if(isFlurryEnabled) {
		      FlurryAgent.setLogEnabled(true);
		      FlurryAgent.init(s_context, flurryAppkey);
		      FlurryAgent.onStartSession(s_context);
			}
			
      if(isTalkingDataEnabled) {
        TalkingDataGA.init(s_context, talkingdataAppid, s_talkingdata_channelid);        
      }
		}
	}

	public static void FlurrySetAccount(final String udid) {
    if(isTalkingDataEnabled)
    {
      TDGAAccount.setAccount(udid);
    }
  }

  public static void OnResume(Activity page) {
    if(isTalkingDataEnabled)
    {
      TalkingDataGA.onResume(page);
    }
  }

  public static void OnPause(Activity page) {
    if(isTalkingDataEnabled)
    {
      TalkingDataGA.onPause(page);
    }
  }
  
  /**
   * Flattens a JSON object into a string map; getString turns numbers into text, so {"n":3} sends
   * n="3". Malformed JSON is logged and no event is sent.
   */
  public static void SendEvent(final String event, final String jsonString) {
	     try {
	    	 Log.e("event log", "jsonString : "+ jsonString);
				JSONObject jsondata = new JSONObject(jsonString);
				Map<String, String> map = new 	HashMap<String, String>();

				Iterator<String> keyItr = jsondata.keys();
				while(keyItr.hasNext()) {
					final String key = keyItr.next();
					map.put(key, jsondata.getString(key));
					Log.e("event log", "key : "+ key +", value : "+ jsondata.getString(key));
				}
				
        if(isTalkingDataEnabled) {
          TalkingDataGA.onEvent(event, map);
        } 
        if(isFlurryEnabled) {
          FlurryAgent.logEvent(event, map);
        } 

				
			} catch (JSONException e) {
				Log.e("catch exception", e.getMessage());
			}
	}

	public static void SendAccountLevel(final String udid, final String level) {
	  if(isTalkingDataEnabled) {
      TDGAAccount account = TDGAAccount.setAccount(udid);
      // parseInt throws NumberFormatException for a non-numeric level, and nothing here catches
      // it.
      account.setLevel(Integer.parseInt(level));
	  }
    }
	  
	public static void OnBegin(final String level) {
	  if(isTalkingDataEnabled) {
      TDGAMission.onBegin(level);
	  }
    }

	public static void OnCompleted(final String level) {
	  if(isTalkingDataEnabled) {
      TDGAMission.onCompleted(level);
	  }
	}
    
	public static void OnFailed(final String level, final String cause) {
	  if(isTalkingDataEnabled) {
      TDGAMission.onFailed(level, cause);
	  }
    }
	  
	public static void TrackRevenue(final String orderId, final String iapId, final Double currencyAmount, final String currencyType, final Double virtualCurrencyAmount, final String paymentType) {
	  if(isTalkingDataEnabled) {
      // The request and its success are reported together under one orderId, so each call records
      // a completed charge.
      TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
      TDGAVirtualCurrency.onChargeSuccess(orderId);
	  }
	}
}
