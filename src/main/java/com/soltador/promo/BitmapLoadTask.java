/*
 * Loads one promotion image as a Bitmap. It prefers a cached file in the promotion's folder and
 * otherwise downloads the image over HTTP into that file before decoding it. startLoad sets the
 * promotion name and runs the task with the image URL. onPostExecute passes the bitmap, or null
 * along with errorMessage, to the callback.
 */
package com.soltador.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.soltador.common.log.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	private String promotionName;
	private String errorMessage;
	private BitmapCallback callback;

	public BitmapLoadTask(BitmapCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... values) {
		try {
			// values[0] is the URL built by startLoad. A malformed URL throws an IOException that
			// is caught below, and the result is then null.
			URL aURL = new URL(values[0]);
			Bitmap bitmap = null;
			ErrorLogger.debug("CrossPromo", "Trying to load URL: " + aURL + " (" + CrossPromoUtils.toHexHash(aURL) + ")");
			// The cache file is named by a hash of the URL, so each URL maps to a single file in
			// the promotion's subfolder.
			File oldFile = new File(CrossPromoUtils.getPromoSubDir(promotionName), CrossPromoUtils.toHexHash(aURL));
			if (oldFile.exists()) {
				ErrorLogger.debug("CrossPromo", "is present in Cache? YES");
				// A cached file that is not expired and decodes is returned at once. An expired or
				// undecodable file falls through and is overwritten by the download.
				if (!CrossPromoUtils.isCacheExpired(oldFile)) {
					ErrorLogger.debug("CrossPromo", "is Cache Expired? NO");
					bitmap = BitmapFactory.decodeFile(oldFile.getAbsolutePath());
					if (bitmap != null) {
						ErrorLogger.debug("CrossPromo", "is valid Bitmap? YES");
						return bitmap;
					}
					ErrorLogger.debug("CrossPromo", "is valid Bitmap? NO");
				}
				else {
					ErrorLogger.debug("CrossPromo", "is Cache Expired? YES");
				}
			}
			else {
				ErrorLogger.debug("CrossPromo", "is present in Cache? NO");
				oldFile.createNewFile();
			}

			// Cached copy not available or expired fetch from network
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			ErrorLogger.debug("CrossPromo", "save to cache");
			// write to file
			FileOutputStream fos = new FileOutputStream(oldFile);
			// Copies the stream in 1024-byte chunks until read returns -1 at the end of the
			// stream.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > -1) {
				fos.write(buffer, 0, length);
			}
			fos.close();
			is.close();

			ErrorLogger.debug("CrossPromo", "create bitmap from file");
			// Decoding from the saved file means this result matches what later cache hits will
			// read. decodeFile returns null if the bytes are not an image.
			bitmap = BitmapFactory.decodeFile(oldFile.getAbsolutePath());
			return bitmap;
		}
		catch (IOException e) {
			ErrorLogger.error("CrossPromo", e.getMessage());
			ErrorLogger.logException(e);
			errorMessage = e.getMessage();
		}
		catch (Exception e) {
			ErrorLogger.error("CrossPromo", e.getMessage());
			ErrorLogger.logException(e);
			errorMessage = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

	/**
	 * errorMessage is sent alongside the bitmap. A null bitmap with a null message means decoding
	 * failed without an exception.
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		if (callback != null)
			callback.onBitmapLoaded(bitmap, errorMessage);
	}

	public void startLoad(Promotion promotion, int imgIndex) {
		// promotionName must be set before execute because doInBackground reads it on the worker
		// thread.
		this.promotionName = promotion.name;
		this.execute(CrossPromoUtils.buildImageUrl(promotion, imgIndex));
	}

}
