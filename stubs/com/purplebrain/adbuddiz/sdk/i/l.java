package com.purplebrain.adbuddiz.sdk.i;

import android.util.Log;

/**
 * Stand-in for the ad SDK's error reporter (the SDK is not available here): writes to the log.
 */
public class l {
	public static void a(String where, Object extra, Throwable t) {
		Log.e("ABZ", where + " " + extra, t);
	}
}
