package com.soltador.ads;

/**
 * Stand-in for the ad service's key holder (the real ad SDK is not available here): keeps the keys the app sets.
 */
public class AdsKey {
	String moPubMobileBannerKey, moPubMobileInterstialKey, moPubTabletBannerKey, moPubTabletInterstialKey, amazonAdKey;

	public void setMoPubMobileBannerKey(String key) { moPubMobileBannerKey = key; }

	public void setMoPubMobileInterstialKey(String key) { moPubMobileInterstialKey = key; }

	public void setMoPubTabletBannerKey(String key) { moPubTabletBannerKey = key; }

	public void setMoPubTabletInterstialKey(String key) { moPubTabletInterstialKey = key; }

	public void setAmazonAdKey(String key) { amazonAdKey = key; }
}
