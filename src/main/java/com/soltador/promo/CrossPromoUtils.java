/*
 * Static helpers shared by the promotion code. They cover cache naming and expiry for downloaded
 * images, image URL building, form encoding, and a background POST that records referrals on the
 * promo server.
 */
package com.soltador.promo;

import com.soltador.common.log.ErrorLogger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CrossPromoUtils {

	/** A cached promotion image is downloaded again once it is older than a day. */
	static final long CACHE_MAX_AGE = 24 * 60 * 60 * 1000L;

	/**
	 * The cache file name of an image: the MD5 of its URL in lower-case hex.
	 */
	public static String toHexHash(URL url) throws NoSuchAlgorithmException {
		// Hashes the platform-default bytes of the URL text. The 16 digest bytes become 32 hex
		// characters, with %02x padding each one, so byte 5 gives 05 and byte -1 gives ff.
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.toString().getBytes());
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * The cache folder of one promotion, made when missing.
	 */
	public static File getPromoSubDir(String name) {
		File dir = new File(PromoHost.cacheDir, name);
		// mkdirs does no harm when the folder already exists, and its result is not checked.
		dir.mkdirs();
		return dir;
	}

	public static boolean isCacheExpired(File file) {
		// lastModified is 0 for a missing file, so a file that was never downloaded counts as
		// expired. The limit is 86,400,000 ms.
		return System.currentTimeMillis() - file.lastModified() > CACHE_MAX_AGE;
	}

	/**
	 * A promotion's images are numbered from 0 below its imageUrl.
	 */
	public static String buildImageUrl(Promotion promotion, int imgIndex) {
		// Index 2 with imageUrl x gives x/2.png.
		return promotion.imageUrl + "/" + imgIndex + ".png";
	}

	/**
	 * Tells the promo server, off the main thread, that the referer app sent this advertising id to
	 * the promotion's market page (installed false) or that the promoted app got installed.
	 */
	public static void saveReferer(Promotion promotion, String referer, boolean installed) {
		final String url = PromoHost.serverUrl + "referer";
		// A form-encoded body. A null adId, before the advertising id arrives, goes out as the
		// text null.
		final String body = "promotion=" + encode(promotion.id) + "&referer=" + encode(referer) + "&adid=" + encode(PromoHost.adId) + "&installed=" + installed;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					os.write(body.getBytes("UTF-8"));
					os.close();
					// Reading the response code sends the request and waits for the answer;
					// failures are only logged.
					ErrorLogger.debug("CrossPromo", "referer saved: " + conn.getResponseCode());
					conn.disconnect();
				}
				catch (IOException e) {
					ErrorLogger.logException(e);
				}
			}
		}).start();
	}

	static String encode(String value) {
		try {
			// String.valueOf turns null into the text null. UTF-8 is always supported, so the
			// empty-string fallback is not reached in practice.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (IOException e) {
			return "";
		}
	}
}
