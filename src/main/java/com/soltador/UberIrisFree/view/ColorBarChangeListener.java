/*
 * Callback contract for ColorPickerSeekBar: each progress change arrives as a blended colour, plus
 * the start and end of a drag.
 */
package com.soltador.UberIrisFree.view;

import android.widget.SeekBar;

/**
 * Hears the colour bar: the colour picked and the start and end of a drag.
 */
public interface ColorBarChangeListener {
	void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

	void onTrackingStarted(SeekBar seekBar);

	void onTrackingStopped(SeekBar seekBar);
}
