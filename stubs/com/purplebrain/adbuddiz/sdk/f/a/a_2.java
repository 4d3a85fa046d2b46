package com.purplebrain.adbuddiz.sdk.f.a;

/**
 * Stand-in for the ad SDK's ad description (the SDK is not available here): the ad's id (b()), its
 * kind (e()) and whether it is an interstitial with salt (b).
 */
public class a_2 {
	public final boolean b;
	private final String id;
	private final e kind;

	public a_2(String id, e kind, boolean b) {
		this.id = id;
		this.kind = kind;
		this.b = b;
	}

	public String b() {
		return id;
	}

	public e e() {
		return kind;
	}
}
