/*
 * Parses one product's JSON detail string into plain string fields. All parsing happens once in
 * the constructor, so each getter only returns a stored value.
 */
package com.soltador.iap.billing.util2;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  String sku;
  String json;
  String productId;
  String type;
  String price;
  String title;
  String description;
  String priceCurrencyCode;

  /**
   * Throws JSONException when json is not a JSON object. Each of the six keys that is missing
   * becomes an empty string through optString rather than null. The sku argument is kept as given
   * and is never compared with productId.
   */
  public SkuDetails(String sku, String json) throws JSONException {
    this.sku = sku;
    this.json = json;

    JSONObject jObj = new JSONObject(this.json);

    productId = jObj.optString("productId");
    type = jObj.optString("type");
    price = jObj.optString("price");
    title = jObj.optString("title");
    description = jObj.optString("description");
    priceCurrencyCode = jObj.optString("price_currency_code");

  }

  public String getProductId() {
    return productId;
  }

  public String getPrice() {
    return price;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getPriceCurrencyCode() {
    return priceCurrencyCode;
  }

  @Override
  public String toString() {
    return "SkuDetails:" + json;
  }

}
