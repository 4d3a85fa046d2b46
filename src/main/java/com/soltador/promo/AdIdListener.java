/*
 * PromoHost.init loads promotions after either callback, so the list loads with or without an id.
 */
package com.soltador.promo;

/**
 * Receives the advertising id fetched by AdIdTask, or the error that left it empty.
 */
interface AdIdListener {
	void onAdIdReceived(String adId);

	void onAdIdError(String errorMessage);
}
