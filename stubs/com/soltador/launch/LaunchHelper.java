package com.soltador.launch;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's launch service (not available here): notes the launch in the log.
 */
public class LaunchHelper {
	public static void onLaunch(Activity activity, String key, boolean debug) {
		Log.i("LaunchHelper", "launch " + activity.getClass().getSimpleName());
	}
}
