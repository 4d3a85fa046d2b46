package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose positions run through a colour gradient.
 */
public class ColorPickerSeekBar extends SeekBar {

	public ColorPickerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorSeekbarChangeListener(ColorBarChangeListener listener) {
	}
}
