/*
 * Builds both of its maps from an InventoryResponse in the constructor. After that, every lookup
 * is a plain map read with no further parsing.
 */
package com.soltador.iap.billing.util2;

import com.soltador.iap.billing.util.InventoryResponse;

import org.json.JSONException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The inventory a query returned: the user's purchases and the listings of the skus asked for,
 * each keyed by sku.
 */
public class SkuDetailsResult {
  final HashMap<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
  final HashMap<String, PurchaseEntry> purchases = new HashMap<String, PurchaseEntry>();

  public SkuDetailsResult(InventoryResponse response) throws JSONException {
    // Each purchase is keyed by its productId. Two purchases with the same sku leave only the
    // later one, and one malformed entry aborts the whole construction with JSONException.
    for (String json : response.purchases) {
      PurchaseEntry purchase = new PurchaseEntry(json);
      purchases.put(purchase.getSku(), purchase);
    }
    for (Map.Entry<String, String> listing : response.details.entrySet()) {
      skuDetails.put(listing.getKey(), new SkuDetails(listing.getKey(), listing.getValue()));
    }
  }

  public SkuDetails getSkuDetails(String sku) {
    return skuDetails.get(sku);
  }

  public boolean hasPurchase(String sku) {
    return purchases.containsKey(sku);
  }

  /**
   * A live view of the map's values, not a copy.
   */
  public Collection<PurchaseEntry> getAllPurchases() {
    return purchases.values();
  }
}
