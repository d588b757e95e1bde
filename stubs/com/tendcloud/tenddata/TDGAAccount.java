package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for TalkingData's game account API (not served): holds the account id and logs its level. */
public class TDGAAccount {
	private static final String TAG = "TDGAAccount";

	private final String accountId;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	public void setLevel(int level) {
		Log.i(TAG, "setLevel account=" + accountId + " level=" + level);
	}
}
