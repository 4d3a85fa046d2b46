/*
 * Turns billing callbacks into app purchase state for the owning activity. Purchase and inventory
 * results set the static flags in IapConfig, save them to shared preferences, refresh promotions
 * and may unlock ad-free mode through onBillingReady. Failed requests are logged, and outside
 * Amazon they show alerts and log failure events. A successful status change or a user-data
 * response asks the billing helper to query purchases again. All state is shared through the
 * activity's fields and IapConfig's statics.
 */
package com.soltador.UberIrisFree;

import android.content.SharedPreferences;
import android.view.View;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.UberIris.R;
import com.soltador.common.PlatformType;
import com.soltador.common.log.ErrorLogger;
import com.soltador.common.prefs.PrefsHelper;
import com.soltador.iap.IapObserver;
import com.soltador.iap.wrapper.PurchaseLedger;
import com.soltador.iap.wrapper.ProductSource;
import com.soltador.iap.wrapper.PurchaseInfo;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.types.ProductType;
import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.store.ProductFilter;
import com.soltador.promo.PromoHost;

class IapCallback implements IapObserver {
	final AppBaseActivity activity;
	IapCallback(final AppBaseActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onMessage(final String message) {

	}
	
	/**
	 * Returns true only when the sku matches the ad-free or watermark-removal item. A null sku
	 * returns false before anything is written. When silent is true, the alert and event logging
	 * are skipped.
	 */
	private boolean recordPurchase(final String sku, final boolean silent) {
		
		if(sku == null)
			return false;
		
		final SharedPreferences prefs = PrefsHelper.getPreferences(activity.getApplicationContext());
		try {
			// Appends to a comma-joined history, so the first entry gets a leading comma, e.g.
			// ",com.soltador.remove_ad". A repeated sku is appended again.
			prefs.edit()
			.putString("iap_sku", prefs.getString("iap_sku", "") + ","+sku)
			.commit();
		}catch (Exception e) {
			
		}
		
		final SharedPreferences.Editor editor = prefs.edit();
		String action = null;
		String title = "", message = "";
		// The ad-free item is checked first. A sku that matches neither item leaves action null,
		// so no flag is set and the method returns false, though the editor is still committed and
		// promotions are still refreshed.
		if(IapConfig.adFreeSku.matches(sku)) {
			editor.putBoolean("iap_ads", true);
			IapConfig.adFreeOwned = true;
			action = "IAPSuccess/AdFree";
			title = activity.getResources().getString(R.string.iap_success_title_adfree);
			message = activity.getResources().getString(R.string.iap_success_message_adfree);
			activity.onBillingReady();
		}
		else if(IapConfig.watermarkRemovalSku.matches(sku)) {
			IapConfig.watermarkRemoved = true;
			action = "IAPSuccess/WatermarkRemoved";
			editor.putBoolean("iap_wartermark", true);
			title = activity.getResources().getString(R.string.iap_success_title_watermark);
			message = activity.getResources().getString(R.string.iap_success_message_watermark);
		}
		editor.commit();
		
		// A failing promotion refresh is only printed, so the alert and the return value still
		// follow.
		try{
			PromoHost.refresh(activity, activity.purchase.getPromoItems(), activity.purchase.promoSettings);
		}catch (final Exception e) {
			e.printStackTrace();
		}
		
		if(!silent) {
			activity.showAlert(message, title);
			activity.logEvent(action);
		}
		
		return action != null;
	}
	@Override
	public void onUserDataResponse(final UserDataResponse response) {
		activity.billingHelper.queryPurchases();
	}

	@Override
	public void onRequestResult(final RequestType requestType, final ResultCode status, final String message) {
		try {
		switch(requestType) {
			// A restore failure alert appears only when the activity is premium and the store is
			// not Amazon; in every other case the failure is only logged.
			case GET_PURCHASED_ITEM :
				ErrorLogger.log("failed ");
				if (activity.isPremium && IapConfig.store != PlatformType.AMAZON)
					activity.showAlert(activity.getResources().getString(R.string.iap_restore_failure_message), activity.getResources().getString(R.string.iap_restore_failure_title));
			break;
			
			case GET_AVAILABLE_ITEM:
				if( status == ResultCode.SUCCESSFUL_WITH_UNAVAILABLE_SKUS)
					ErrorLogger.log("Success with unaviable Sku");
					else
					ErrorLogger.log("failed");
			break;
			// Purchase failures alert only outside Amazon. The failure event is chosen by the sku
			// the billing helper is currently handling, and no event is logged when that sku
			// matches neither item.
			case PURCHASE:
				if(status == ResultCode.INVALID_SKU) {
					ErrorLogger.log("invalid sku");
					if(IapConfig.store != PlatformType.AMAZON)
						activity.showAlert("Invalid Item", "Error!");
				}
				else {
					ErrorLogger.log("failed");
					if(IapConfig.store != PlatformType.AMAZON)
						activity.showAlert(activity.getResources().getString(R.string.iap_failure_message), activity.getResources().getString(R.string.iap_failure_title));
				}
				final String sku = activity.billingHelper.getCurrentSku();
				
				if(IapConfig.adFreeSku.matches(sku))
					activity.logEvent("IAPFailed/AdFree");
				else if(IapConfig.watermarkRemovalSku.matches(sku))
					activity.logEvent("IAPFailed/WatermarkRemoved");
						
				break;
			default:
				break;
		}
		}catch (final Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void onPurchaseResult(final ResultCode status, final  ProductType itemType, final  PurchaseInfo purchaseInfo) {

		try {
			// The helper's current sku serves the ALREADY_PURCHASED case, while a successful
			// result uses the sku from purchaseInfo. For example, ALREADY_PURCHASED on the ad-free
			// item records it silently, sets adFreeOwned, and logs "already purchased".
			final String sku = activity.billingHelper.getCurrentSku();
			if (status == ResultCode.SUCCESSFUL) {
				// A successful purchase whose sku matches neither item shows the failure alert
				// instead of a success alert.
				if (!recordPurchase(purchaseInfo.getSku(), false)) {
					activity.showAlert(activity.getResources().getString(R.string.iap_failure_message), 
							activity.getResources().getString(R.string.iap_failure_title));
				}
			}
			else if (status == ResultCode.ALREADY_PURCHASED) {
				if (recordPurchase(sku, true))
					ErrorLogger.log("already purchased");
			}
		}catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}	
	
	@Override
	public void onPurchaseUpdates(final ResultCode status, final  ProductSource filter) {
		try {
		// The store is a constant, so only one branch runs: Google Play filters by SKU details and
		// Amazon filters by products. Any other store loads nothing.
		if(IapConfig.store == PlatformType.GOOGLE_PLAY) {
			activity.onPurchasesLoaded(filter.filterWithSkuDetails(IapConfig.getSkus(), true));
		}
		
		if(IapConfig.store == PlatformType.AMAZON) 
			activity.onPurchasesLoaded(filter.filterWithProducts(IapConfig.getSkus(), true));
			
		}catch (final Exception e) {
			ErrorLogger.logException(e);
		}
	}

	@Override
	public void onInventoryQueried(final ResultCode status, final  PurchaseLedger ledger) {
		try {
			ErrorLogger.log("Query inventory was successful.");
			
			// Flags are only ever set to true here, so an item missing from the ledger keeps
			// whatever value the flag had before.
			final SharedPreferences.Editor prefs = PrefsHelper.getEditor(activity.getApplicationContext());
			
			if(ledger.isPurchased(IapConfig.adFreeSku)) {
				activity.onBillingReady();
				IapConfig.adFreeOwned = true;
				prefs.putBoolean("iap_ads", true);
			}
			if(ledger.isPurchased(IapConfig.watermarkRemovalSku)) {
				IapConfig.watermarkRemoved = true;
				prefs.putBoolean("iap_wartermark", true);
			}
			
			prefs.commit();
			ProductFilter.cacheOwnedSkus(ledger.getSkuStore());
			
			// The purchase button is hidden only when both items are owned.
			if(IapConfig.adFreeOwned && IapConfig.watermarkRemoved)
				activity.findViewById(R.id.btn_iap).setVisibility(View.GONE);
		}catch (final Exception e) {
			ErrorLogger.logException(e);
		}
	}
	@Override
	public void onStatusChanged(final BillingResult response) {
		// A failed status is ignored, and no query is made.
		if(response.isSuccess())
			activity.billingHelper.queryPurchases();
	}
}
