/*
 * Keeps all its state in statics. init sets the app identity, server address and cache folder,
 * records whether this is the first launch, then fetches the advertising id and loads the
 * promotion list into group. Everything that reads promotions goes through loadPromotions, which
 * loads on demand and calls back on the main thread. Instances exist only to carry a dialog's
 * context into PromoClickListener.
 */
package com.soltador.promo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.soltador.UberIris.R;
import com.soltador.common.PlatformType;
import com.soltador.common.log.ErrorLogger;
import com.soltador.promo.dialog.PromoDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Entry point of the cross-promotion library: init loads the promotion list from the promo server
 * (its address is the system property promo.server.url, or else the string resource promo_server_url),
 * show and the promo dialog present it.
 */
public class PromoHost {

	/** True on the first launch after install: init has never run before. */
	public static boolean newInstall;

	/**
	 * Endpoint names are appended to it directly, so it has to end with a separator.
	 */
	static String serverUrl;
	static File cacheDir;
	static String adId;
	private static String appName;
	private static String version;
	private static PlatformType platform;
	private static boolean showInterstitial;
	/**
	 * The loaded promotion list. It is null until a load succeeds, and init resets it to null.
	 */
	static PromoGroup group;

	/** The context a promotion's market page is started from. */
	Context context;

	PromoHost(Context context) {
		this.context = context;
	}

	public static void init(Context context, String appName, String version, PlatformType platform, boolean debug, boolean showBanner, boolean showInterstitial) {
		PromoHost.appName = appName;
		PromoHost.version = version;
		PromoHost.platform = platform;
		PromoHost.showInterstitial = showInterstitial;
		// A system property, when set, overrides the resource value.
		serverUrl = System.getProperty("promo.server.url", context.getString(R.string.promo_server_url));
		cacheDir = new File(context.getCacheDir(), "promo");
		// Cleared so that a re-init loads the list again rather than keeping the old one.
		group = null;

		SharedPreferences preferences = context.getSharedPreferences("promo", Context.MODE_PRIVATE);
		// Reads and sets the flag in one step. commit writes synchronously, so a crash right after
		// still counts the launch.
		newInstall = !preferences.getBoolean("launched", false);
		preferences.edit().putBoolean("launched", true).commit();

		// The list is loaded after the id lookup either way, so the list URL carries the id when
		// one was found and null otherwise.
		new AdIdTask(context).start(new AdIdListener() {
			@Override
			public void onAdIdReceived(String id) {
				adId = id;
				loadPromotions(null);
			}

			@Override
			public void onAdIdError(String errorMessage) {
				ErrorLogger.error("CrossPromo", "no advertising id: " + errorMessage);
				loadPromotions(null);
			}
		});
	}

	/**
	 * Opens the promo dialog as an interstitial unless ads were removed or the group shows none.
	 */
	public static void show(Activity activity, boolean adFreeOwned) {
		if (!adFreeOwned && group != null && group.showInterstitial) {
			new PromoDialog(activity).show();
		}
	}

	/**
	 * Loads the promotion list again, for the given items and settings.
	 */
	public static void refresh(Activity activity, ArrayList<PromoTarget> items, PromoSettings settings) {
		// Unlike loadPromotions, this always fetches. A successful load attaches the given items
		// and settings; a failed one keeps the old group.
		new PromoListTask(null, items, settings).execute(listUrl());
	}

	/**
	 * Runs onLoaded on the main thread once the promotion list is there, loading it first if needed.
	 */
	public static void loadPromotions(Runnable onLoaded) {
		// If the list is already loaded, onLoaded runs at once on the caller's thread.
		if (group != null) {
			if (onLoaded != null)
				onLoaded.run();
		}
		else {
			// Otherwise onLoaded runs from onPostExecute on the main thread, even when the load
			// failed and group is still null.
			new PromoListTask(onLoaded, null, null).execute(listUrl());
		}
	}

	/**
	 * null while the promotion list is not loaded.
	 */
	public static ArrayList<Promotion> getPromotionsByPriority(int priority) {
		return group == null ? null : group.getPromotionsByPriority(priority);
	}

	public static void loadImage(Promotion promotion, int imgIndex, BitmapCallback callback) {
		new BitmapLoadTask(callback).startLoad(promotion, imgIndex);
	}

	public static View.OnClickListener newClickListener(Dialog dialog, Promotion promotion) {
		return new PromoClickListener(new PromoHost(dialog.getContext()), dialog, promotion);
	}

	private static String listUrl() {
		// The platform enum goes in by its name without encoding; the other values are
		// URL-encoded.
		return serverUrl + "promotions?app=" + CrossPromoUtils.encode(appName) + "&version=" + CrossPromoUtils.encode(version) + "&platform=" + platform + "&adid=" + CrossPromoUtils.encode(adId);
	}

	private static class PromoListTask extends AsyncTask<String, Void, PromoGroup> {
		private Runnable onLoaded;
		private ArrayList<PromoTarget> items;
		private PromoSettings settings;

		PromoListTask(Runnable onLoaded, ArrayList<PromoTarget> items, PromoSettings settings) {
			this.onLoaded = onLoaded;
			this.items = items;
			this.settings = settings;
		}

		@Override
		protected PromoGroup doInBackground(String... values) {
			// The whole body is read into memory before parsing. Any network or JSON error,
			// including one missing field in a single promotion, returns null and drops the whole
			// list.
			try {
				InputStream is = new URL(values[0]).openStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) > -1) {
					bytes.write(buffer, 0, length);
				}
				is.close();
				JSONObject json = new JSONObject(bytes.toString("UTF-8"));
				PromoGroup loaded = new PromoGroup();
				loaded.name = json.getString("name");
				// The interstitial flag comes from init, not from the server.
				loaded.showInterstitial = showInterstitial;
				loaded.promotions = new ArrayList<Promotion>();
				JSONArray array = json.getJSONArray("promotions");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					Promotion promotion = new Promotion();
					promotion.name = item.getString("name");
					promotion.id = item.getString("id");
					promotion.priority = item.getInt("priority");
					promotion.maxImages = item.getInt("maxImages");
					promotion.imageUrl = item.getString("imageUrl");
					loaded.promotions.add(promotion);
				}
				return loaded;
			}
			catch (Exception e) {
				ErrorLogger.error("CrossPromo", "promotion list not loaded: " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(PromoGroup loaded) {
			// Assigned here on the main thread, so group is never written from the background
			// thread. Banner and interstitial items share the same list.
			if (loaded != null) {
				loaded.settings = settings;
				loaded.bannerItems = items;
				loaded.interstitialItems = items;
				group = loaded;
			}
			if (onLoaded != null)
				onLoaded.run();
		}
	}
}
