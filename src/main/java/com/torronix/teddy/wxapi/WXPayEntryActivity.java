package com.torronix.teddy.wxapi;

import com.torronix.Sheldon.wxapi.WXBasePayEntryActivity;

/** WeChat starts this activity, under the app's package, with its pay answers. */
public class WXPayEntryActivity extends WXBasePayEntryActivity {
}
