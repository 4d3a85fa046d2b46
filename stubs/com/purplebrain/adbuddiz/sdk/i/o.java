package com.purplebrain.adbuddiz.sdk.i;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger (the SDK is not available here): writes to the log.
 */
public class o {
	public static void a(String where, Throwable t) {
		Log.w("ABZ", where, t);
	}
}
