/*
 * Holds one of two product sources, either store SKU details or a list of Product objects. It
 * passes the chosen source, together with a catalog list, to ProductFilter, which returns priced
 * copies of the matching items.
 */
package com.soltador.iap.wrapper;

import com.amazon.device.iap.model.Product;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.model.CatalogItem;
import com.soltador.iap.store.ProductFilter;

import java.util.ArrayList;

public class ProductSource {

  public SkuDetailsResult skuDetails;
  public ArrayList<Product> products;

  /**
   * Each constructor sets only its own field and leaves the other null. Calling the filter method
   * for the unset source passes null to ProductFilter, which then returns null.
   */
  public ProductSource(SkuDetailsResult skuDetails) {
    this.skuDetails = skuDetails;
  }

  public ProductSource(ArrayList<Product> products) {
    this.products = products;
  }

  public ArrayList<CatalogItem> filterWithSkuDetails(ArrayList<CatalogItem> items, boolean filterPurchased) {
    return ProductFilter.filterBySkuDetails(items, skuDetails, filterPurchased);
  }

  public ArrayList<CatalogItem> filterWithProducts(ArrayList<CatalogItem> items, boolean filterPurchased) {
    return ProductFilter.filterByProducts(items, products, filterPurchased);
  }
}
