/*
 * Groups promotions with their display flags, settings and targets, and selects promotions by
 * priority.
 */
package com.soltador.promo;

import java.util.ArrayList;

class PromoGroup {
	public String name;
	public boolean showBanner;
	public boolean showInterstitial;
	public boolean enabled;
	public PromoSettings settings;
	public ArrayList<Promotion> promotions;
	public ArrayList<PromoTarget> bannerItems;
	public ArrayList<PromoTarget> interstitialItems;

	/**
	 * Returns a new list of the promotions whose priority equals the argument. The list is empty
	 * if none match, and the method returns null when promotions is unset.
	 */
	public ArrayList<Promotion> getPromotionsByPriority(int priority) {
		if (promotions != null) {
			ArrayList<Promotion> list = new ArrayList<Promotion>();
			for (Promotion p : promotions) {
				if (p.priority == priority) {
					list.add(p);
				}
			}
			return list;
		}
		return null;
	}
}
