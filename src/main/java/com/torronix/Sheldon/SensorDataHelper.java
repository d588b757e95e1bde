/*
 * Wraps the SensorsDataAPI analytics SDK in static methods that share a single SensorsDataAPI
 * instance and a single JSONObject of pending properties. Callers build properties with
 * clearJSONObject and the add/append methods, then use them in trackEvent, setProfile,
 * setProfileOnce or registerSuperProperties. initSDK must run first, since every other call does
 * nothing while api is null, and clearJSONObject must run before any add takes effect. The
 * property object is not reset after use, so its entries go along with every later event or
 * profile call until clearJSONObject is called again. The server URLs and debug mode come from
 * native getters.
 */
package com.torronix.Sheldon;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.exceptions.InvalidDataException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorDataHelper {

    private final static String TAG = SensorDataHelper.class.getSimpleName();

    final String SA_SERVER_URL = null;

    final String SA_CONFIGURE_URL = null;

    // Debug 模式选项
    // DEBUG_OFF - 关闭 DEBUG 模式
    // DEBUG_ONLY - 打开 DEBUG 模式，校验数据，但不进行数据导入
    // DEBUG_AND_TRACK - 打开 DEBUG 模式，校验数据，并将数据导入到 Sensors Analytics 中
    final SensorsDataAPI.DebugMode SA_DEBUG_MODE = SensorsDataAPI.DebugMode.DEBUG_OFF;

    /**
     * Null until initSDK runs; every wrapper checks it and does nothing while it is null.
     */
    private static SensorsDataAPI api = null;
    /**
     * Null until the first clearJSONObject; the add methods skip their write while it is null, and
     * trackEvent then sends no properties.
     */
    private static JSONObject jsonObject = null;

    public static void clearJSONObject()
    {
        // Replaces the object rather than emptying it, and also creates it on the first call.
        jsonObject = new JSONObject();
    }

    public static void addString(String key, String val)
    {
        if(null != jsonObject) {
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addInteger(String key, Integer val)
    {
        if(null != jsonObject) {
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addDouble(String key, Double val)
    {
        if(null != jsonObject) {
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addDate(String key, Integer time)
    {
        if(null != jsonObject) {
            try {
                // time is in seconds; multiplying by the long 1000L avoids int overflow, e.g. 3600
                // becomes 3,600,000 ms, while int arithmetic would overflow above 2,147,483
                // seconds. A null time throws on unboxing, which the JSONException handler does
                // not catch.
                jsonObject.put(key, new Date(time * 1000L));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void addBoolean(String key, Boolean val)
    {
        if(null != jsonObject) {
            try {
                jsonObject.put(key, val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void appendList(String key, String val)
    {
        if(null != jsonObject) {
            try {
                // A key that is absent or holds a non-array value gets a new empty array, so an
                // earlier scalar under that key is lost; repeated values are appended again, not
                // merged.
                if (!jsonObject.has(key) || !(jsonObject.get(key) instanceof JSONArray)) {
                    jsonObject.put(key, new JSONArray());
                }

                JSONArray list = (JSONArray) jsonObject.get(key);
                list.put(val);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public native static int getDebugModeInt();
    public native static String getServerURL();
    public native static String getConfigureURL();
    /**
     * Maps the native int: 0 turns debugging off, 1 validates data without importing it, and any
     * other value, negative ones included, validates and imports.
     */
    private static SensorsDataAPI.DebugMode getDebugMode()
    {
        SensorsDataAPI.DebugMode mode;
        int intMode = getDebugModeInt();
        switch (intMode)
        {
            case 0:
                mode = SensorsDataAPI.DebugMode.DEBUG_OFF;
                break;
            case 1:
                mode = SensorsDataAPI.DebugMode.DEBUG_ONLY;
                break;
            default:
                mode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
                break;
        }

        return mode;
    }

    public static void initSDK(Context activity) {
        // The first call creates the SDK singleton with its configuration; the one-argument call
        // after it fetches that instance.
        SensorsDataAPI.sharedInstance(
                activity,                               // 传入 Context
                getServerURL(), // 数据接收的 URL
                getConfigureURL(),            // 配置 URL
                getDebugMode());                        // Debug 模式选项

        SensorDataHelper.api = SensorsDataAPI.sharedInstance(activity);

        // Runs after api is set, because autoTrack does nothing while api is null.
        autoTrack();
    }

    public static void identify(String distinctId) {
        if (api != null) {
            try {
                api.identify(distinctId);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void autoTrack() {
        if (api != null) {
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);

            // Turns automatic tracking on, then drops the screen-view and click event types, so
            // only the remaining automatic types are recorded.
            api.enableAutoTrack();
            api.ignoreAutoTrackEventType(eventTypeList);
        }
    }

    public static void login(String loginId) {
        if (api != null) {
            try {
                api.login(loginId);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logout() {
        if (api != null) {
            api.logout();
        }
    }

    public static void flush(Boolean isSync) {
        if (api != null) {
            // A true value uses flushSync on the calling thread; a false one uses flush. A null
            // Boolean throws on unboxing.
            if (isSync) {
                api.flushSync();
            } else {
                api.flush();
            }
        }
    }

    public static void trackEvent(String eventName) {
        if (api != null) {
            try {
                // Without a property object the event is sent bare; otherwise every pending
                // property goes with it.
                if (null == jsonObject) {
                    api.track(eventName);
                } else {
                    api.track(eventName, jsonObject);
                }
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfile() {
        if (api != null) {
            // Does nothing until clearJSONObject has created the property object.
            if (jsonObject != null) {
                try {
                    api.profileSet(jsonObject);
                } catch (InvalidDataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setProfile(String key, String val) {
        if (api != null) {
            try {
                api.profileSet(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfile(String key, Integer val) {
        if (api != null) {
            try {
                api.profileSet(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfile(String key, Boolean val) {
        if (api != null) {
            try {
                api.profileSet(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfile(String key, Double val) {
        if (api != null) {
            try {
                api.profileSet(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rules as setProfile(), but uses the SDK's profileSetOnce call.
     */
    public static void setProfileOnce() {
        if (api != null) {
            if (jsonObject != null) {
                try {
                    api.profileSetOnce(jsonObject);
                } catch (InvalidDataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setProfileOnce(String key, String val) {
        if (api != null) {
            try {
                api.profileSetOnce(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfileOnce(String key, Integer val) {
        if (api != null) {
            try {
                api.profileSetOnce(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfileOnce(String key, Boolean val) {
        if (api != null) {
            try {
                api.profileSetOnce(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setProfileOnce(String key, Double val) {
        if (api != null) {
            try {
                api.profileSetOnce(key, val);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers every pending property as a super property; nothing happens while the property
     * object is null.
     */
    public static void registerSuperProperties() {
        if (api != null) {
            if (jsonObject != null) {
                try {
                    api.registerSuperProperties(jsonObject);
                } catch (InvalidDataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void unregisterSuperProperty(String key) {
        if (api != null) {
            try {
                api.unregisterSuperProperty(key);
            } catch (InvalidDataException e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearSuperProperties() {
        if (api != null) {
            api.clearSuperProperties();
        }
    }
}
