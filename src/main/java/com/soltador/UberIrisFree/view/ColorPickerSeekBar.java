/*
 * Maps seek-bar progress onto a colour ramp and reports the result to one ColorBarChangeListener.
 * The bar is its own OnSeekBarChangeListener, so every progress change, including one set from
 * code, passes through colorAt before reaching the listener. The track drawable and the range are
 * both built from COLORS, which keeps the gradient shown and the colour reported in step.
 */
package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose positions run through a colour gradient, from black through the hues to white;
 * its track shows the gradient. Its listener hears the colour at the thumb.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
	private static final int[] COLORS = { Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.WHITE };
	/** Positions between two neighbouring colours of COLORS. */
	private static final int STEPS = 100;
	private ColorBarChangeListener listener;

	public ColorPickerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Seven gaps between eight colours, 100 steps each, give a range of 0..700.
		setMax((COLORS.length - 1) * STEPS);
		setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
		setOnSeekBarChangeListener(this);
	}

	/**
	 * Must be called before the bar is touched or its progress changes, since the callbacks below
	 * call the listener without a null check.
	 */
	public void setOnColorSeekbarChangeListener(ColorBarChangeListener listener) {
		this.listener = listener;
	}

	/** The colour at a position: a blend of the two colours of COLORS it lies between. */
	private static int colorAt(int progress) {
		// The clamp handles the top end: at 700, 700/100 is 7, which would index past the last
		// pair; it becomes 6 with part 1.0, so the result is pure white.
		int from = Math.min(progress / STEPS, COLORS.length - 2);
		float part = (progress - from * STEPS) / (float) STEPS;
		int a = COLORS[from], b = COLORS[from + 1];
		// Each channel is interpolated linearly; e.g. progress 250 gives from=2 (yellow), part
		// 0.5, so red rounds 127.5 to 128, giving rgb(128, 255, 0).
		return Color.rgb(Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * part),
				Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * part),
				Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * part));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		listener.onColorChanged(seekBar, colorAt(progress), fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		listener.onTrackingStarted(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		listener.onTrackingStopped(seekBar);
	}
}
