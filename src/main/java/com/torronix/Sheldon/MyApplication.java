/*
 * Sets up the application process: loads the native game libraries when the class is loaded, keeps
 * the instance for static lookups, then in onCreate starts the channel and SDK helpers, an
 * optional carrier billing SDK, Flurry and Crashlytics, in that order.
 */
package com.torronix.Sheldon;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.torronix.sdkmanager.TorronixSDKManager;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.unicom.dcLoader.Utils;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends MultiDexApplication {

    static MyApplication s_application = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any helper runs so getInstance and getMetaData work for code called later in
        // onCreate.
        s_application = this;

        ChannelHelper.InitChannel(this);
        TorronixSDKManager.initSDK(this);

        // The carrier SDK starts only outside the default channel, with READ_PHONE_STATE granted
        // and operator type 2; its callback calls SMSBillHelper.initCU, and only that lets CU
        // purchases go ahead. An exception leaves that flag unset and start-up goes on.
        if(ChannelHelper.getChannelType() != ChannelHelper.ChannelType.Default) {
            if (PackageManager.PERMISSION_GRANTED == checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    && Utilities.getSimOperatorType() == 2) {
                try {
                    Utils.getInstances().initSDK(this,
                            new Utils.UnipayPayResultListener() {
                                @Override
                                public void PayResult(String orderID, int resultCode, int type, String extra) {
                                    SMSBillHelper.initCU(MyApplication.this);
                                }
                            });
                } catch (Exception e) {

                }
            }
        }

        // Start Flurry Analysis
        FlurryHelper.FlurryInitWithContext(getApplicationContext());

        Fabric.with(this,
                new Crashlytics(),
                new CrashlyticsNdk());

        switch (ChannelHelper.getChannelType())
        {
            case Default:
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication installs the secondary dex files here, so super must still be
        // called.
        super.attachBaseContext(base);
    }

    static {
        System.loadLibrary("crystax");
        System.loadLibrary("c++_shared");
        System.loadLibrary("cocos2dcpp");
    }

    public static MyApplication getInstance() {
        return s_application;
    }

    /**
     * Any exception, such as no meta-data bundle or a call before onCreate, gives the empty
     * string; an absent key gives null from Bundle.getString.
     */
    public static String getMetaData(String key) {
        String val = "";
        try {
            ApplicationInfo appInfo = s_application.getPackageManager().getApplicationInfo(
                    s_application.getPackageName(),
                    PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString(key);
        } catch (Exception e) {
        }
        return val;
    }
}
