package com.purplebrain.adbuddiz.sdk.f.a;

/**
 * Stand-in for the ad SDK's ad kinds (the SDK is not available here); f tells whether impressions
 * of that kind are counted per ad.
 */
public enum e {
	ADBUDDIZ(true), ADBUDDIZ_VIDEO(true), MRAID(false);

	public final boolean f;

	e(boolean f) {
		this.f = f;
	}
}
