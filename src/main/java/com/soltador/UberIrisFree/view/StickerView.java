package com.soltador.UberIrisFree.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A sticker over the photo.
 */
public class StickerView extends ImageView {
	private StickerEventListener listener;

	public StickerView(Context context) {
		super(context);
	}

	public void setEditable(boolean editable) {
	}

	public void setImageScale(float scale) {
	}

	public void setListener(StickerEventListener listener) {
		this.listener = listener;
	}
}
