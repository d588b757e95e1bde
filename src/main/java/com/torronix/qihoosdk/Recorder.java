/*
 * Stores player and role details for the Qihoo channel in a private SharedPreferences file, then
 * assembles them into one map for upload. Init must receive an Activity before any other call,
 * since every accessor opens the preferences from that static context. The record methods write
 * single fields under fixed qhupload_ keys. pickUploadData reads all of them back with defaults
 * and rebuilds the friend list from its stored JSON. UploadType lists the event kinds with their
 * integer codes.
 */
package com.torronix.qihoosdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recorder {
	private static final String PREFS_NAME = "qihoo_cit_recorder";
	private static Activity mContext = null;
	
	public static void Init(Activity context) {
		mContext = context;
	}
	
	/**
	 * The numeric and boolean getters swallow any exception, including a missing Init. In that
	 * case they return false or 0, not defaultValue.
	 */
	public static boolean getBoolForKey(String key, boolean defaultValue) {
		boolean result = false;
        try{
        	SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	result = settings.getBoolean(key, defaultValue);
        }
        catch(Exception e){
        }
        
		return result;
	}
	
	public static int getIntegerForKey(String key, int defaultValue) {
		int result = 0;
        try{
        	SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	result = settings.getInt(key, defaultValue);
        }
        catch(Exception e){
        }
		
		return result;
	}
	
	public static float getFloatForKey(String key, float defaultValue) {
		float result = 0;
        try{
        	SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	result = settings.getFloat(key, defaultValue);
        }
        catch(Exception e){
        }
		
		return result;
	}
	
	public static double getDoubleForKey(String key, double defaultValue) {
		double result = 0;
        try{
        	SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        	// Doubles are kept as floats, so a stored value comes back at float precision; for
        	// example, 0.1 reads back as about 0.10000000149.
        	result = settings.getFloat(key, (float)defaultValue);
        }
        catch(Exception e){
        }
		
		return result; 
	}
	
	/**
	 * Unlike the other getters, this one has no catch, so a missing Init throws here.
	 */
	public static String getStringForKey(String key, String defaultValue) {
		String result = null;
        SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        result = settings.getString(key, defaultValue);
		
		return result;
	}
	
	public static void setBoolForKey(String key, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, and its boolean success result is discarded by every
		// setter.
		editor.commit();
	}
	
	public static void setIntegerForKey(String key, int value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static void setFloatForKey(String key, float value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static void setDoubleForKey(String key, double value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, (float)value);
		editor.commit();
	}
	
	public static void setStringForKey(String key, String value) {
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void recordUploadType(String type) {
		setStringForKey("qhupload_type", type);
	}

	/**
	 * The Integer is unboxed on its way to setIntegerForKey, so passing null throws
	 * NullPointerException; the same holds for every Integer record method.
	 */
	public static void recordZoneId(Integer zoneId) {
		setIntegerForKey("qhupload_zoneid", zoneId);
	}
	public static void recordZoneName(String zoneName) {
		setStringForKey("qhupload_zonename", zoneName);
	}
	public static void recordRoleId(String roleId) {
		setStringForKey("qhupload_roleid", roleId);
	}
	public static void recordRoleName(String roleName) {
		setStringForKey("qhupload_rolename", roleName);
	}
	public static void recordProfessionId(Integer professionId) {
		setIntegerForKey("qhupload_professionid", professionId);
	}
	public static void recordProfession(String profession) {
		setStringForKey("qhupload_profession", profession);
	}
	public static void recordGender(String gender) {
		setStringForKey("qhupload_gender", gender);
	}
	public static void recordRoleLevel(Integer level) {
		setIntegerForKey("qhupload_rolelevel", level);
	}
	public static void recordPower(Integer power) {
		setIntegerForKey("qhupload_power", power);
	}
	public static void recordVIPLevel(Integer vip) {
		setIntegerForKey("qhupload_vip", vip);
	}
	public static void recordPartyId(Integer partyId) {
		setIntegerForKey("qhupload_partyid", partyId);
	}
	public static void recordPartyName(String partyName) {
		setStringForKey("qhupload_partyname", partyName);
	}
	public static void recordPartyRoleId(Integer pRoleId) {
		setIntegerForKey("qhupload_partyroleid", pRoleId);
	}
	public static void recordPartyRoleName(String pRoleName) {
		setStringForKey("qhupload_partyrolename", pRoleName);
	}
	public static void recordFriendList(String friendList) {
        // An empty string stores an empty JSON array, while a null argument throws at this
        // comparison.
        if(friendList.equals("")){
            setStringForKey("qhupload_friendlist", "[]");
        }
        else
        {
            try
            {
            	JSONArray arr = new JSONArray();
                // The input is a JSON array of role ids, and each becomes an object with intimacy
                // 0, nexusid 0 and nexusname 无. Example: ["r1"] is stored as
                // [{"roleid":"r1","intimacy":0,"nexusid":0,"nexusname":"无"}]. Invalid JSON is
                // printed, and the previously stored list is kept.
                JSONArray obj = new JSONArray(friendList);
                int length = obj.length();
                for(int i = 0; i < length; i++)
                {
                    JSONObject rObj = new JSONObject();
                    String udid = obj.getString(i);
                    rObj.put("roleid", udid);
                    rObj.put("intimacy", 0);
                    rObj.put("nexusid", 0);
                    rObj.put("nexusname", "无");
                    arr.put(rObj);
                }
                setStringForKey("qhupload_friendlist", arr.toString());
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
	}
	
	public static HashMap pickUploadData() {
		
		HashMap eventParams = new HashMap();
        // Unset fields fall back to 0 for numbers, 无 for names, and empty text for type and
        // roleid.
        eventParams.put("type", getStringForKey("qhupload_type", ""));
		eventParams.put("zoneid", getIntegerForKey("qhupload_zoneid", 0));
		eventParams.put("zonename", getStringForKey("qhupload_zonename", "无"));
		eventParams.put("roleid", getStringForKey("qhupload_roleid", ""));
		eventParams.put("rolename", getStringForKey("qhupload_rolename", "无"));
		eventParams.put("professionid", getIntegerForKey("qhupload_professionid", 0));
		eventParams.put("profession", getStringForKey("qhupload_profession", "无"));
		eventParams.put("gender", getStringForKey("qhupload_gender", "无"));
		eventParams.put("rolelevel", getIntegerForKey("qhupload_rolelevel", 0));
		eventParams.put("power", getIntegerForKey("qhupload_power", 0));
		eventParams.put("vip", getIntegerForKey("qhupload_vip", 0));
		eventParams.put("partyid", getIntegerForKey("qhupload_partyid", 0));
		eventParams.put("partyname", getStringForKey("qhupload_partyname", "无"));
		eventParams.put("partyroleid", getIntegerForKey("qhupload_partyroleid", 0));
		eventParams.put("partyrolename", getStringForKey("qhupload_partyrolename", "无"));
		
		
		String friendString = getStringForKey("qhupload_friendlist", "[]");
		JSONArray array;
		// An unparsable stored list is replaced by an empty one, so the friendlist entry is always
		// present in the result.
		try {
			array = new JSONArray(friendString);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		// A HashSet compares maps by content, so friends with identical fields collapse into one
		// entry. For example, recording ["a","a"] yields a set of size one.
		HashSet friendList = new HashSet();
	    for(int i = 0; i < array.length(); i++)
	    {
	        try
	        {
	            JSONObject friendObj = array.getJSONObject(i);
	            HashMap friend = new HashMap();
	            friend.put("roleid", friendObj.getString("roleid"));
	            friend.put("intimacy", friendObj.getInt("intimacy"));
	            friend.put("nexusid", friendObj.getInt("nexusid"));
	            friend.put("nexusname", friendObj.getString("nexusname"));
	            friendList.add(friend);
	        } catch (JSONException e) {
	        	e.printStackTrace();
			}
	    }
		eventParams.put("friendlist", friendList);
		
		return eventParams;
	}

	/**
	 * Event kinds for the upload, each tagged with a code equal to its position in the
	 * declaration.
	 */
	public static enum UploadType {
		enterServer(0),
		levelUp(1),
		createRole(2),
		exitServer(3);
		
		private int nValue = 0;  
		
		private UploadType(int value) {
	        nValue = value;  
	    } 
		
		/**
		 * Maps codes 0 to 3 back to their constants; any other value gives null.
		 */
		public static UploadType valueOfInt(int value) {
	    	switch(value) {
	    		case 0: return enterServer;
	    		case 1: return levelUp;
	    		case 2: return createRole;
	    		case 3: return exitServer;
	    	}
	    	return null;
	    }

	    public int intValue() {  
	        return nValue;  
	    } 
	}
}
