/*
 * Result codes and the app and merchant identifiers for the WeChat Pay flow, held as static
 * constants.
 */
package com.torronix.Sheldon.wxapi;

public class WXPayConstants {

	public static final int PAY_ERROR = -1;
	public static final int PAY_OK = 0;
    public static final int PAY_CANCELED = -2;
    public static final int PAY_UNKNOWN = -3;

    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String MCH_ID = "YOUR_WX_MCH_ID";

}
