/*
 * Holds a sku fixed at construction, plus listing and promotion fields that anyone may set. The
 * copy constructor gives a separate item whose promo list can change without touching the source.
 */
package com.soltador.iap.model;

import com.soltador.iap.store.StoreType;
import com.soltador.promo.PromoSettings;
import com.soltador.promo.PromoTarget;

import java.util.ArrayList;

/**
 * One product the app sells, and the listing the store gave for it (price, title, description,
 * currency code), with the promotions shown once it is bought.
 */
public class CatalogItem {

  private final String sku;
  public String price;
  public String title;
  public String description;
  public String currencyCode;
  public PromoSettings promoSettings;
  private final ArrayList<PromoTarget> promoItems = new ArrayList<PromoTarget>();

  public CatalogItem(String sku) {
    this.sku = sku;
  }

  /**
   * Only the list is new: promoSettings and the promo targets themselves are shared with the
   * source item.
   */
  public CatalogItem(CatalogItem item) {
    this(item.sku);
    price = item.price;
    title = item.title;
    description = item.description;
    currencyCode = item.currencyCode;
    promoSettings = item.promoSettings;
    promoItems.addAll(item.promoItems);
  }

  public String getSku() {
    return sku;
  }

  public boolean matches(String sku) {
    // A null argument gives false.
    return this.sku.equals(sku);
  }

  /**
   * The item is sold under the same sku in every store.
   */
  public String getSkuForStore(StoreType store) {
    return sku;
  }

  /**
   * Returns the live list, so callers add promo targets through it.
   */
  public ArrayList<PromoTarget> getPromoItems() {
    return promoItems;
  }
}
