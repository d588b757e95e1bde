package com.torronix.Sheldon;

import android.app.Activity;
import android.content.Context;

/**
 * Java side of in-app purchase. Every call into native code is posted to the GL thread.
 */
public class SheldonIAPHelperMi {

    static Context s_activity = null;

    static String TAG = "SheldonIAPHelperMi";

    public static final boolean mVerifyReceipt = true;

    public static void Init(Activity activity) {
        s_activity = activity;

        MiBillHelper.Init(activity, mVerifyReceipt);
        SMSBillHelper.Init(activity, mVerifyReceipt);

        // Relies on Sheldon.getInstance() being set, which onCreate does before it calls Init.
        Sheldon.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                InitIAP();
            }
        });
    }

    private static native void InitIAP();

    public static native void IAPVerifyNative(String info, String sign);

    public static void IAPVerify(final String info, final String sign) {
        //native function would be called mutil times, can' be allowed
        // puting them in a queue, and then execute them
        Sheldon.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                IAPVerifyNative(info, sign);
            }
        });

    }

    //C++
    public static native void PurchaseResultNative(String sku,
                                                   boolean success, boolean cancelled);

    //Java
    public static void PurchaseResult(final String sku, final boolean success,
                                      final boolean cancelled) {
        Sheldon.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PurchaseResultNative(sku, success, cancelled);
            }
        });
    }

    public static void addSku(String sku) {
    }

    //purchase an item by sku_id
    public static void purchaseSku(final String sku, final Boolean consumable, final Integer channelType) {
        // A null channelType throws when it is unboxed. On the Default channel any nonzero type
        // fails at once (success and cancelled both false). Type 0 goes to MiBillHelper, 1–3 go
        // to SMSBillHelper, and other values are ignored.
        if(ChannelHelper.getChannelType() == ChannelHelper.ChannelType.Default
                && channelType != MiConstant.ChannelType_Mi)
        {
            PurchaseResult(sku, false, false);
        }
        else if(channelType != MiConstant.ChannelType_Mi)
        {
            if(channelType == MiConstant.ChannelType_CM){
			    SMSBillHelper.purchaseSku(sku, consumable, channelType);
            } else if(channelType == MiConstant.ChannelType_CU){
                SMSBillHelper.purchaseSku(sku, consumable, channelType);
            } else if(channelType == MiConstant.ChannelType_CT) {
                SMSBillHelper.purchaseSku(sku, consumable, channelType);
            }
        }
        else
        {
            MiBillHelper.purchaseSku(sku);
        }

    }

    /*
     * 查询商品信息
     */
    public static void queryInventory() {
        Sheldon.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // An empty error string is always passed, as no inventory is actually queried.
                GetIAPFinishedNative("");
            }
        });
    }

    public static native void GetIAPFinishedNative(String error);

    public static String getSkuPrice(String sku) {
        // The same price string is returned for every sku.
        return "\uffe51";
    }

    public static void consumeSku(final String json, final String signature) {
    }
}
