package com.soltador.UberIrisFree.image;

import android.content.Context;

import com.soltador.UberIrisFree.fonts.model.FontInfo;

import java.util.ArrayList;

/**
 * Lists the fonts the app ships.
 */
public class FontLister {
	public ArrayList<FontInfo> fonts = new ArrayList<FontInfo>();

	public FontLister(Context context) {
	}
}
