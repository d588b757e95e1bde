/*
 * Sends in-app purchases to one of three SMS billing SDKs, chosen by channelType, and reports
 * every outcome through PurchaseResult, which passes it to native code on the GL thread. Each SDK
 * counts as ready only once its init flag is set: the CM and CT SDKs are set up in Init, which
 * needs a matching operator type and READ_PHONE_STATE, and the CU flag is set by the callback that
 * MyApplication registers. Init must run before purchaseSku, because every pay call uses the
 * stored activity. When an SDK is not ready, the purchase fails at once rather than waiting.
 */
package com.torronix.Sheldon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

public class SMSBillHelper {

    static Activity s_activity = null;
    static boolean mVerifyReceipt = false;

    static String TAG="SMSBillHelper";
    /**
     * Holds the sku of the purchase in progress for the CU listener, whose callback gets an order
     * ID rather than the sku; a second purchase started before the first one answers overwrites
     * it.
     */
    static String payingSku = "";
    private static GameInterface.IPayCallback payCallback = null;
    private static boolean isCMInit = false;
    private static boolean isCUInit = false;
    private static boolean isCTInit = false;
    /**
     * Maps CU result codes to the native result: 1 succeeds, 3 cancels, and 2 or any other code
     * fails.
     */
    private static Utils.UnipayPayResultListener offLineListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String orderID, int resultCode, int type, String extra) {
            Log.e("UnipayPayResultListener","in : code :" + resultCode);
            // 1: success, 2: failed, 3: cancelled
            switch (resultCode) {
                case 1: {
                    PurchaseResult(payingSku, true, false);
                    break;
                }
                case 2: {
                    PurchaseResult(payingSku, false, false);
                    break;
                }
                case 3: {
                    PurchaseResult(payingSku, false, true);
                    break;
                }
                default: {
                    PurchaseResult(payingSku, false, false);
                    break;
                }
            }
        }
    };

    /**
     * Each callback recovers the sku from the toolsAlias entry that purchaseSkuCT put into the pay
     * parameters.
     */
    private static EgamePayListener eGamePayListener = new EgamePayListener() {
        @Override
        public void paySuccess(Map<String, String> params) {
            PurchaseResult(params.get("toolsAlias"), true, false);
        }

        @Override
        public void payFailed(Map<String, String> params, int errorInt) {
            PurchaseResult(params.get("toolsAlias"), false, false);
        }

        @Override
        public void payCancel(Map<String, String> params) {
            PurchaseResult(params.get("toolsAlias"), false, true);
        }
    };

    /**
     * CU is not set up here, because its flag depends on the SDK that MyApplication starts.
     */
    public static void Init(Activity activity, boolean verifyReceipt)
    {
        s_activity = activity;
        mVerifyReceipt = false;

        initCM(activity);
        initCT(activity);
    }

    public static native void PurchaseResultNative(String sku, boolean isSucceed, boolean isCancelled);
    /**
     * Every result, whatever thread the SDK reports it on, reaches the native side through the GL
     * thread.
     */
    static void PurchaseResult(final String sku, final boolean isSucceed, final boolean isCancelled)
    {
        Sheldon.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PurchaseResultNative(sku, isSucceed, isCancelled);
            }
        });

    }

    /**
     * A channelType that matches none of the three constants starts no purchase and reports no
     * result.
     */
    public static void purchaseSku(final String sku, final Boolean consumable, Integer channelType)
    {
        payingSku = sku;

        if (channelType == MiConstant.ChannelType_CM) {
            purchaseSkuCM(sku, consumable, channelType);
        } else if (channelType == MiConstant.ChannelType_CU) {
            purchaseSkuCU(sku, consumable, channelType);
        } else if (channelType == MiConstant.ChannelType_CT) {
            purchaseSkuCT(sku, consumable, channelType);
        }
    }

    private static void initCM(Activity activity) {
        try {
            // The SDK is set up only when the operator type is 1 and the permission is granted;
            // otherwise isCMInit stays false and CM purchases fail at once.
            if (Utilities.getSimOperatorType() == 1
                    && PackageManager.PERMISSION_GRANTED == activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {

                //Init
                GameInterface.initializeApp(activity);

                payCallback = new GameInterface.IPayCallback() {
                    @Override
                    public void onResult(int resultCode, String billingIndex, Object obj) {
                        String result = "";
                        // 1: success, 2: failed, otherwise cancelled
                        switch (resultCode) {
                            case 1: {
                                // A result code of 1 carrying "10" is still reported as a failure,
                                // not a success.
                                if ("10".equals(obj.toString())) {
                                    result = "短信计费超时";
                                    PurchaseResult(billingIndex, false, false);
                                } else {
                                    result = "购买道具：[" + billingIndex + "] 成功！";
                                    PurchaseResult(billingIndex, true, false);
                                }
                            }
                            break;
                            case 2: {
                                result = "购买道具：[" + billingIndex + "] 失败！";
                                PurchaseResult(billingIndex, false, false);
                            }
                            break;
                            default: {
                                result = "购买道具：[" + billingIndex + "] 取消！";
                                PurchaseResult(billingIndex, false, true);
                            }
                            break;
                        }

                        // The result text is only logged; the native side learns the outcome only
                        // from PurchaseResult.
                        Log.d(TAG, result);
                    }
                };

                isCMInit = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            isCMInit = false;
        }

    }

    public static void purchaseSkuCM(final String sku, final boolean consumable, int channelType)
    {
        if (isCMInit) {
            // A non-consumable sku that the SDK already marks as activated is reported as bought
            // without billing again.
            if (!consumable && GameInterface.getActivateFlag(sku)) {
                PurchaseResult(sku, true, false);
            } else {
                GameInterface.doBilling(s_activity, true, true, sku, null, payCallback);
            }
        } else {
            PurchaseResult(sku, false, false);
        }
    }

    public static void initCU(Application application) {
        // Only sets the flag; the application argument is not used.
        isCUInit = true;
    }

    private static void purchaseSkuCU(final String sku, final boolean consumable, int channelType)
    {
        if (isCUInit) {

            Log.e("purchaseSkuCU","in : " + sku);
            // The pay call is posted to the UI thread, so the log line after it can print before
            // payment starts; the outcome arrives later through offLineListener.
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.getInstances().pay(s_activity, sku, offLineListener);
                }
            });
            Log.e("purchaseSkuCU","out");
        }else {
            PurchaseResult(sku, false, false);
        }
    }

    private static void initCT(Activity activity) {
        // Same rule as CM, but with operator type 3.
        if (Utilities.getSimOperatorType() == 3
                && PackageManager.PERMISSION_GRANTED == activity.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
            EgamePay.init(activity);
            isCTInit = true;
        }
    }

    private static void purchaseSkuCT(final String sku, final boolean consumable, int channelType)
    {
        if (isCTInit) {
            final Map<String, String> payParams = new HashMap<>();
            // toolsAlias carries the sku so that eGamePayListener can read it back.
            payParams.put("toolsAlias", sku);
            payParams.put("priority", "sms");

            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EgamePay.pay(s_activity, payParams, eGamePayListener);
                }
            });

        } else {

            PurchaseResult(sku, false, false);

        }
    }
}
