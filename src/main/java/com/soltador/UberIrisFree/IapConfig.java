/*
 * Holds the chosen store, the purchase flags that billing callbacks and the UI share, and the two
 * catalog items for sale.
 */
package com.soltador.UberIrisFree;

import java.util.ArrayList;

import com.soltador.common.PlatformType;
import com.soltador.iap.model.CatalogItem;

public class IapConfig {
	
	/**
	 * The store is fixed to Google Play, so every switch on it here and in the callbacks takes
	 * that branch.
	 */
	public static final PlatformType store = 
			PlatformType.GOOGLE_PLAY;
		
	public static boolean promoEnabled = true;
	/**
	 * These flags start false, and callbacks set them to true. Nothing in this class saves them.
	 */
	public static boolean adFreeOwned = false;
	public static boolean watermarkRemoved = false;
	
	public static final CatalogItem adFreeSku = new CatalogItem("com.soltador.remove_ad");
	
	public static final CatalogItem watermarkRemovalSku = new CatalogItem("com.soltador.remove_water_mark");

	/**
	 * Builds a new list on each call, with the ad-free item first and watermark removal second.
	 */
	public static final ArrayList<CatalogItem> getSkus() {
		
		final ArrayList<CatalogItem> purchaseSkus = new ArrayList<CatalogItem>();
		purchaseSkus.add(adFreeSku);
		purchaseSkus.add(watermarkRemovalSku);
		
		return purchaseSkus;
	}
	
	public static final String getStoreKey() {
		String key;
		
		// BLACKBERRY gets its own key, and every other store gets the default key.
		switch (store) {
		case BLACKBERRY:
			key = "YOUR_BLACKBERRY_API_KEY";
			break;
			
		default:
			key = "YOUR_API_KEY";
		}
		return key;
	}

}
