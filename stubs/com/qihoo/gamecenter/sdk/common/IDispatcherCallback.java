/** Stand-in for the Qihoo 360 game SDK's IDispatcherCallback (the SDK is not served): receives a JSON answer. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback
{
	void onFinished(String data);
}
