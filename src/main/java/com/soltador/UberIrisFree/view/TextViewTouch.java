package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A movable, scalable text box over the photo.
 */
public class TextViewTouch extends ImageView {
	public boolean isNew;

	public TextViewTouch(Context context) {
		super(context);
	}

	public void setEditable(boolean editable) {
	}

	public void setIndex(int index) {
	}

	public void setFramePadding(int padding) {
	}

	public void setFrameWidth(int width) {
	}

	public void setImageScale(float scale) {
	}

	public void setTextView(boolean textView) {
	}

	public void setOnHideListener(HideListener listener) {
	}

	public void setListener(EditListener listener) {
	}

	public void updateText(TextView textView, int width, String text, boolean hint) {
	}

	public void updateTextSize(int size, TextView textView, int length, int index) {
	}

	public void updateTypeface(Typeface typeface, TextView textView, int length) {
	}

	public void updateTextColor(int color, TextView textView) {
	}
}
