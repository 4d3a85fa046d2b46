/*
 * Static helpers that resolve a picked image to a file path and decode it into a BitmapCropper
 * bounded by the screen, plus camera detection and two scaling helpers.
 */
package com.soltador.UberIrisFree.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Loading and scaling of the images the app edits.
 */
public class ImageUtils {

	/**
	 * Decodes a gallery pick (the intent's data) or, when the intent carries none, the camera's
	 * tmp.jpg at the external storage root. Returns null when nothing decodes.
	 */
	public static BitmapCropper getImageFromIntent(Context context, Intent data) {
		String path;
		if (data != null && data.getData() != null) {
			// getRealPath may return null, which BitmapCropper treats as no image, so this method
			// then returns null.
			path = getRealPath(context, data.getData());
		} else {
			path = new File(Environment.getExternalStorageDirectory(), "tmp.jpg").getAbsolutePath();
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The same bounds as the app's other loaders: the height leaves 150 px for the bars.
		BitmapCropper image = new BitmapCropper(metrics.widthPixels, metrics.heightPixels - 150, path);
		// BitmapCropper has no bitmap after a missing file or a failed decode; returning null here
		// saves callers from checking.
		return image.getSource() == null ? null : image;
	}

	/**
	 * The file path behind a file:// or media content:// uri, or null.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		// A file uri already holds the path.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		// The content resolver is asked for the DATA column; a uri it cannot answer gives a null
		// or empty cursor, and so a null path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	public static boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Scales the bitmap to the given width, keeping its ratio.
	 */
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int width) {
		// A 4000x3000 bitmap scaled to width 800 gets height 3000 * 800 / 4000 = 600; the floor of
		// 1 avoids a zero height.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		// Unlike fit, this also scales up when width is larger than the bitmap.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Decodes a drawable resource to fit a size x size square.
	 */
	public static Bitmap loadResourceBitmap(Context context, int resId, int size) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// A resource that fails to decode yields null.
		return bitmap == null ? null : BitmapCropper.fit(bitmap, size, size);
	}
}
