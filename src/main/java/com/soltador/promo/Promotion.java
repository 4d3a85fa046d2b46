package com.soltador.promo;

public class Promotion extends PromoBase {

	/**
	 * Package-private, so promotions are only created within com.soltador.promo.
	 */
	Promotion() {
	}

	public int maxImages;
	public String imageUrl;
	public String landingUrl;

	@Override
	public String toString() {
		// Leaves out the URLs and includes only identifying fields.
		return "Name: " + name + ", Id: " + id + ", Priority: " + priority + ", MaxImages: " + maxImages;
	}

}
