/*
 * Decodes the file in two passes: first only its size, to pick a power-of-two sample factor, then
 * the pixels at that factor, which fit then scales into the bounds. The screen and preview copies
 * are made on first request and cached; setBitmap drops both caches so they are rebuilt from the
 * new image. A null path or a failed decode leaves every getter returning null.
 */
package com.soltador.UberIrisFree.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * The image being edited: decoded from a file no larger than the given bounds, with smaller copies
 * for the screen and for previews. Replacing the image marks it modified.
 */
public class BitmapCropper {
	private Bitmap bitmap;
	private Bitmap display;
	private Bitmap preview;
	private boolean modified;

	public BitmapCropper(int maxWidth, int maxHeight, String path) {
		if (path == null)
			return;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the factor while halving once more would still reach the bounds; a 4000x3000
		// file with bounds 1080x1770 stops at 2 and decodes to 2000x1500, which fit then takes
		// down to 1080x810.
		while (options.outWidth / (options.inSampleSize * 2) >= maxWidth
				|| options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded != null)
			bitmap = fit(decoded, maxWidth, maxHeight);
	}

	/**
	 * Scales the bitmap down, keeping its ratio, until it fits the bounds; a smaller one is kept.
	 */
	static Bitmap fit(Bitmap b, int maxWidth, int maxHeight) {
		float scale = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
		// Returns the same bitmap object, not a copy, when it already fits.
		if (scale >= 1)
			return b;
		// The floor of 1 keeps a very thin image from getting a zero side, which
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
	}

	public Bitmap getSource() {
		return bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Returns the same object as getDisplayBitmap.
	 */
	public Bitmap getScaled() {
		return getDisplayBitmap();
	}

	/**
	 * A copy that fits the screen.
	 */
	public Bitmap getDisplayBitmap() {
		if (display == null && bitmap != null) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			display = fit(bitmap, metrics.widthPixels, metrics.heightPixels);
		}
		return display;
	}

	/**
	 * A copy that fits half the screen, for tool previews.
	 */
	public Bitmap getPreviewImage() {
		if (preview == null && bitmap != null) {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			preview = fit(bitmap, metrics.widthPixels / 2, metrics.heightPixels / 2);
		}
		return preview;
	}

	public void setImage(Bitmap image) {
		setBitmap(image);
	}

	public void setBitmap(Bitmap image) {
		bitmap = image;
		display = null;
		preview = null;
		// modified is set only here, so an image just loaded from a file reads as unmodified.
		modified = true;
	}

	public boolean isModified() {
		return modified;
	}
}
