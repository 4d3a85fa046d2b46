/*
 * Parses one purchase JSON string once, in the constructor. It keeps the raw text for toString,
 * and the productId and developerPayload fields for sku lookups and payload checks.
 */
package com.soltador.iap.billing.util2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase parsed from the purchase data JSON the billing service returns.
 */
public class PurchaseEntry {
  String json;
  String sku;
  String developerPayload;

  public PurchaseEntry(String json) throws JSONException {
    this.json = json;
    // Malformed JSON throws JSONException to the caller. optString gives an empty string for a
    // missing field, so sku and payload are never null.
    JSONObject jObj = new JSONObject(json);
    sku = jObj.optString("productId");
    developerPayload = jObj.optString("developerPayload");
  }

  public String getSku() {
    return sku;
  }

  public String getDeveloperPayload() {
    return developerPayload;
  }

  @Override
  public String toString() {
    return "PurchaseEntry:" + json;
  }
}
