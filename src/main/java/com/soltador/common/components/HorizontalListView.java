/*
 * Gallery subclass with only the two standard constructors; it adds no behaviour, and the
 * deprecation warnings for Gallery are suppressed here.
 */
package com.soltador.common.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A list that scrolls sideways: the tools' strips of frames, layouts and effects.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
