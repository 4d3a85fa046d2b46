package com.soltador.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service (no server can be reached here): keeps each event in order.
 */
public class AnalyticsManager {
	public static final List<String> events = new ArrayList<String>();
	public static String key;

	public static void init(Context context, String storeKey, boolean debug) {
		key = storeKey;
	}

	public static void logEvent(String event) {
		Log.i("Analytics", String.valueOf(event));
		events.add(event);
	}
}
