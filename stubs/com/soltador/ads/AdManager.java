package com.soltador.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the ad service (no ad network can be reached here). A banner is a plain "Ad" label
 * put in the given container; an interstitial is a dialog saying "Ad" whose dismissal tells the
 * listener. As with the service, nothing shows before init has stored the keys.
 */
public class AdManager {
	public static AdsKey key;
	public static int interstitialsShown;

	public static void init(List<?> skus, AdsKey adsKey, boolean debug) {
		key = adsKey;
	}

	public static void showBannerAd(Activity activity, ViewGroup container, Object listener) {
		if (key == null)
			return;
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setTextColor(Color.WHITE);
		container.removeAllViews();
		container.addView(banner);
	}

	public static void showInterstitialAdOnReady(Activity activity) {
		showInterstitialAdOnReady(activity, null);
	}

	public static void showInterstitialAdOnReady(Activity activity, final OnAdDismissed listener) {
		if (key == null)
			return;
		interstitialsShown++;
		AlertDialog ad = new AlertDialog.Builder(activity).setMessage("Ad").create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null)
					listener.onClosed();
			}
		});
		ad.show();
	}

	public static void onDestroy() {
	}
}
