package com.soltador.ads;

/**
 * Stand-in for the ad service's callback: told when an interstitial goes away.
 */
public interface OnAdDismissed {
	void onClosed();

	void removeAd();
}
