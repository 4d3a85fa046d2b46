/*
 * Handles a tap on a promotion view. It logs an analytics event, opens the promoted app's page
 * through a market link, saves a referrer record, and closes the dialog.
 */
package com.soltador.promo;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltador.analytics.EventTracker;
import com.soltador.common.log.ErrorLogger;

class PromoClickListener implements View.OnClickListener {

	final PromoHost host;
	private Promotion promotion;
	private Dialog dialog;

	public PromoClickListener(PromoHost host, Dialog dialog, Promotion promotion) {
		this.host = host;
		this.promotion = promotion;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			ErrorLogger.info("CrossPromo", "Launching promotion app on Market!");
			// The view tag picks the event: 0 tracks DownloadNow and any other Integer tracks
			// PlayForFree. A missing tag skips tracking, and failures during tracking are ignored.
			if (v.getTag() != null) {
				try {
					EventTracker.trackEvent((((Integer) v.getTag()) == 0 ? "CrossPromoV2-Android/" + promotion.name + "/DownloadNow" : "CrossPromoV2-Android/" + promotion.name + "/PlayForFree"));
				}
				catch (Exception e) {
				}
			}
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promotion.id));
			host.context.startActivity(i);
			CrossPromoUtils.saveReferer(promotion, host.context.getPackageName(), false);
			dialog.dismiss();
		}
		catch (Exception e) {
			// Any failure, such as no activity able to open the market link, is printed, and the
			// dialog then stays open.
			e.printStackTrace();
		}
	}

}
