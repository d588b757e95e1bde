/*
 * Requests one location fix through the AMap location client and hands the result to native code
 * as JSON on the GL thread. FetchLocation reuses one lazily created client, giving it a fresh
 * one-shot option and listener on each call before starting it. LocationToJSON builds a code plus
 * a data object with country, region, city, county and an empty isp, and LocationFetched posts its
 * text to FetchLocationSuccess.
 */
package com.torronix.Sheldon;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class AMapHelper
{
    public static native void FetchLocationSuccess(String params);
    public static native void FetchLocationFailed();

    /**
     * Created on the first FetchLocation and kept afterwards, so each call replaces the option and
     * listener on the same client.
     */
    private static AMapLocationClient onceClient = null;
    public static void FetchLocation()
    {
        if(onceClient == null) {
            onceClient = new AMapLocationClient(MyApplication.getInstance());
        }
        AMapLocationClientOption onceOption = new AMapLocationClientOption();
        onceOption.setOnceLocation(true);
        onceClient.setLocationOption(onceOption);
        onceClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                if (loc != null) {
                    // A failed fix still reaches FetchLocationSuccess, carrying the fallback JSON
                    // with code 1; a null location reports nothing.
                    if (loc.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        LocationFetched(LocationToJSON(loc));
                    }
                    else {
                        LocationFetched(LocationToJSON(null));
                    }
                }
            }

            public void onLocationChanged(Location location) {

            }

            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            public void onProviderEnabled(String provider) {

            }

            public void onProviderDisabled(String provider) {

            }
        });
        onceClient.startLocation();
    }

    static void LocationFetched(final JSONObject json)
    {
        // The native callback runs on the GL thread instead of the thread that delivered the
        // location.
        Sheldon.getInstance().runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                FetchLocationSuccess(json.toString());
            }
        });
    }

    /**
     * A null location yields code 1 and the fixed place China, Beijing, Chaoyang District;
     * otherwise code is the location's error code. A JSONException is printed and the partly
     * filled object is still returned.
     */
    static JSONObject LocationToJSON(AMapLocation loc)
    {
        JSONObject json = new JSONObject();
        try {
            if (loc != null) {
                json.put("code", loc.getErrorCode());
                JSONObject data = new JSONObject();
                json.put("data", data);
                data.put("country", loc.getCountry());
                data.put("region", loc.getProvince());
                data.put("city", loc.getCity());
                data.put("county", loc.getDistrict());
                data.put("isp", "");
            }
            else {
                json.put("code", 1);
                JSONObject data = new JSONObject();
                json.put("data", data);
                data.put("country", "中国");
                data.put("region", "北京市");
                data.put("city", "北京市");
                data.put("county", "朝阳区");
                data.put("isp", "");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static int getErrorCode(AMapLocation loc) {
        int ret = 0;
        Method method = null;
        boolean hasErrorCode = true;
        try {
            method = loc.getClass().getMethod("getErrorCode");
        } catch (NoSuchMethodException e) {
            hasErrorCode = false;
        }
        if (hasErrorCode) {
            ret = 2;
            try {
                ret = (Integer) method.invoke(loc);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return ret;
    }

    private static String getCountry(AMapLocation loc) {
        String ret = "";
        Method method = null;
        boolean hasCountry = true;
        try {
            method = loc.getClass().getMethod("getCountry");
        } catch (NoSuchMethodException e) {
            hasCountry = false;
        }
        if (hasCountry) {
            ret = "中国";
            try {
                ret = (String) method.invoke(loc);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return ret;
    }
}
