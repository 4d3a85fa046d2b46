/*
 * Typefaces built once, at class load, and shared statically.
 */
package com.soltador.common.fonts;

import android.graphics.Typeface;

/**
 * The typefaces shared by the app's Roboto views and buttons.
 */
public class Fonts {
	public static Typeface robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
	public static Typeface robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
	/**
	 * Starts as the same object as robotoLight; reassigning it leaves robotoLight unchanged.
	 */
	public static Typeface defaultTypeface = robotoLight;
}
