/*
 * PromoDialog sets the image only when the bitmap is non-null, and ignores the message.
 */
package com.soltador.promo;

import android.graphics.Bitmap;

/**
 * Receives a promotion image loaded by BitmapLoadTask; either argument may be null.
 */
public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap, String errorMessage);
}
