/** Stand-in for the Qihoo 360 game SDK's ContainerActivity (the SDK is not served): the SDK's screen, empty here. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity
{
}
