package com.soltador.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the event tracking service (no server can be reached here): keeps each event in order.
 */
public class EventTracker {
	public static final List<String> events = new ArrayList<String>();

	public static void logEvent(String event) {
		trackEvent(event);
	}

	public static void trackEvent(String event) {
		Log.i("EventTracker", String.valueOf(event));
		events.add(event);
	}
}
