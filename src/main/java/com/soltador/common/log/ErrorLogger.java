/*
 * Static helpers around android.util.Log. The first three use one fixed tag; the others take the
 * caller's tag.
 */
package com.soltador.common.log;

import android.util.Log;

/**
 * Writes the app's messages and caught errors to the Android log.
 */
public class ErrorLogger {
	private static final String TAG = "UberIris";

	public static void log(String message) {
		// String.valueOf turns a null message into "null" rather than passing null to Log.
		Log.d(TAG, String.valueOf(message));
	}

	public static void log(Throwable e) {
		// A null exception message is logged as "null"; e itself must be non-null.
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}

	public static void logException(Throwable e) {
		log(e);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
