/*
 * Static access to one private SharedPreferences file, named by a fixed string.
 */
package com.soltador.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, holding purchase flags and cached prices.
 */
public class PrefsHelper {
	public static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file to this app.
		return context.getSharedPreferences("uberiris", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		// Each call returns a fresh editor; changes take effect only after commit or apply.
		return getPreferences(context).edit();
	}
}
