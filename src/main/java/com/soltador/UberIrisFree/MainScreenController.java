/*
 * Carries out the main screen's view actions on behalf of MainActivity, reading and writing its
 * fields directly. The image shown is kept in step between activity.currentImage, AppManager's
 * image and the image view. Fragment edits are applied, or undone through the fragment's back
 * handling, before the main view is restored. The purchase dialog reflects IapConfig's ownership
 * flags and cached prices, and it can start a purchase restore.
 */
package com.soltador.UberIrisFree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soltador.UberIris.R;
import com.soltador.UberIrisFree.model.ToolType;
import com.soltador.UberIrisFree.fragment.EffectsFragment;
import com.soltador.UberIrisFree.image.BitmapCropper;
import com.soltador.common.log.ErrorLogger;
import com.soltador.common.prefs.PrefsHelper;

class MainScreenController implements MainViewCallback {
	
	final MainActivity activity;
	
	MainScreenController(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refreshView() {
		
		// Layouts opens without a photo too; its collage then becomes a new image.
		if (activity.currentImage == null) {
			activity.currentImage = new BitmapCropper(0, 0, null);
			AppManager.setImage(activity.currentImage);
		}
		try {
			// If applying changes fails, the error is logged and the refresh still goes on.
			activity.currentFragment.applyChanges();
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}
		// The image is set again after applyChanges, so AppManager holds whatever
		// activity.currentImage is at that point.
		AppManager.setImage(activity.currentImage);
		activity.imageView.setImageBitmap(
			AppManager.getImage().getBitmap());
		activity.resetToMainView();
		activity.showInterstitial();
	}
	
	@Override
	public void showContent(ToolType toolType) {
		activity.showDropMenu(toolType);
	}
	
	@Override
	public void showOriginal(boolean show) {
		// This applies only to EffectsFragment; with any other fragment nothing happens.
		if(activity.currentFragment instanceof EffectsFragment)
		((EffectsFragment)activity.currentFragment).showPreview(show);
	}
	
	@Override
	public void restoreDefaultImage() {
		// The main view is restored only when there is no fragment or the fragment does not
		// consume the back press. A fragment that consumes it leaves the screen untouched.
		if(activity.currentFragment == null
				|| (activity.currentFragment != null && !activity.currentFragment.onBackPressed())) {
			activity.resetToMainView();
			AppManager.setImage(activity.currentImage);
			if(activity.currentImage != null)
				activity.imageView.setImageBitmap( activity.currentImage.getBitmap()	);
			activity.restoreCurrentImage();
		}
	}
	
	@Override
	public void updateImage() {
		activity.imageView.setImageBitmap(AppManager.getImage().getBitmap());
	}
	
	@Override
	@SuppressLint("InflateParams")
	public void showIapDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View dialogView = inflater.inflate(R.layout.iap_dialog, null);

		// An owned item's row is hidden. An unowned row sends its clicks to the activity, which
		// serves as the listener.
		if(IapConfig.adFreeOwned)
			dialogView.findViewById(R.id.iap_remove_ad).setVisibility(View.GONE);
		else
			dialogView.findViewById(R.id.iap_remove_ad).setOnClickListener(activity);
		if(IapConfig.watermarkRemoved)
			dialogView.findViewById(R.id.iap_remove_watermark).setVisibility(View.GONE);
		else
			dialogView.findViewById(R.id.iap_remove_watermark).setOnClickListener(activity);

		// The separator is hidden as soon as either item is owned.
		if(IapConfig.adFreeOwned || IapConfig.watermarkRemoved)
			dialogView.findViewById(R.id.iap_seperator).setVisibility(View.GONE);

		dialogView.findViewById(R.id.iap_btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.dialog.dismiss();
			}
		});

		final SharedPreferences prefs = PrefsHelper.getPreferences(activity);

		try {
			final String adFree = prefs.getString("adFreePrice", null);
			final String waterMark = prefs.getString("waterMark", null);

			activity.adFreePriceView = (TextView) dialogView.findViewById(R.id.iap_ad_price);
			activity.watermarkPriceView = (TextView) dialogView.findViewById(R.id.iap_watermark_price);
			
			// Cached price strings replace the layout's text only when they are non-empty, so a
			// missing preference keeps the default text.
			if(!TextUtils.isEmpty(adFree))
			activity.adFreePriceView.setText(adFree);
			if(!TextUtils.isEmpty(waterMark))
			activity.watermarkPriceView.setText(waterMark);

		}catch (Exception e) {
			ErrorLogger.logException(e);
		}
		
		builder.setView(dialogView);
		activity.dialog = builder.create();

		activity.dialog.show();

		// The threshold is 86,400,000 ms. For example, a query stored 24 hours and one minute ago
		// triggers restorePurchase. This method never writes lastQueried.
		final long lastInterval = prefs.getLong("lastQueried", 0);

		// Re-query purchases at most once a day
		if(lastInterval == 0 || (System.currentTimeMillis() - lastInterval) > (24 * 60 * 60 * 1000))
			activity.restorePurchase();
	}
}
