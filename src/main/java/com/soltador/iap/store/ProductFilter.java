package com.soltador.iap.store;

import com.amazon.device.iap.model.Product;
import com.soltador.iap.IapManager;
import com.soltador.iap.billing.util2.PurchaseEntry;
import com.soltador.iap.billing.util2.SkuDetails;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.model.CatalogItem;

import java.util.ArrayList;
import java.util.Collection;

public class ProductFilter {

  /**
   * Returns null when either input is null. Otherwise keeps the order of store and drops catalog
   * items that have no listing. Each kept item is a copy, so store itself is left unchanged.
   */
  public static ArrayList<CatalogItem> filterBySkuDetails(ArrayList<CatalogItem> store, SkuDetailsResult skuDetails, boolean omitPurchased) {

    if (store == null || skuDetails == null) {
      return null;
    }

    ArrayList<String> purchasedItems = IapManager.getInstance().getPurchasedSkus();

    ArrayList<CatalogItem> outItems = new ArrayList<CatalogItem>();
    CatalogItem tmpCatItem;
    for (CatalogItem item : store) {

      SkuDetails data = skuDetails.getSkuDetails(item.getSku());

      // When omitPurchased is set, owned products are left out by matching the listing's
      // productId.
      if (data != null && !(omitPurchased && purchasedItems.contains(data.getProductId()))) {
        tmpCatItem = new CatalogItem(item);
        tmpCatItem.price=data.getPrice();
        tmpCatItem.description=data.getDescription();

        // drop the "(App Name)" suffix from the title
        String title = data.getTitle();
        // Cuts at the last "(", so "Gold Coins (x100) (My Game)" becomes "Gold Coins (x100)".
        int suffixStart = title.lastIndexOf("(");
        if (suffixStart >= 0) {
          title = title.substring(0, suffixStart).trim();
        }

        tmpCatItem.title=title;
        tmpCatItem.currencyCode=data.getPriceCurrencyCode();

        outItems.add(tmpCatItem);
      }
    }

    return outItems;

  }

  /**
   * Same contract as filterBySkuDetails, but it matches against store Product objects by sku.
   */
  public static ArrayList<CatalogItem> filterByProducts(ArrayList<CatalogItem> store, ArrayList<Product> products, boolean omitPurchased) {
    if (store == null || products == null) {
      return null;
    }

    ArrayList<String> purchasedItems = IapManager.getInstance().getPurchasedSkus();
    // A copy, so the matches removed below leave the caller's list whole for later calls.
    products = new ArrayList<Product>(products);

    ArrayList<CatalogItem> outItems = new ArrayList<CatalogItem>();
    CatalogItem tmpCatItem;
    for (CatalogItem item : store) {

      Product product = null;

      for (Product pro : products) {
        if (pro.getSku().equals(item.getSku())) {
          product = pro;
          // Removes the match from the copy, so each Product is used at most once and the list
          // shrinks. Breaking right after the remove keeps the loop from advancing on the
          // changed list.
          products.remove(pro);
          break;
        }
      }

      if (product != null && !(omitPurchased && purchasedItems.contains(product.getSku()))) {
        tmpCatItem = new CatalogItem(item);
        tmpCatItem.price=product.getPrice();
        tmpCatItem.description=product.getDescription();
        tmpCatItem.title=product.getTitle();
        // Product carries no currency code here, so an empty string stands in for it.
        tmpCatItem.currencyCode="";

        outItems.add(tmpCatItem);
      }
    }

    return outItems;

  }

  /**
   * Replaces the cached owned skus with every purchase in skuDetails. A null argument, or any
   * exception, leaves the cache as it was.
   */
  public static void cacheOwnedSkus(SkuDetailsResult skuDetails) {
    try {
      if (skuDetails != null) {
        Collection<PurchaseEntry> purchased = skuDetails.getAllPurchases();
        ArrayList<String> skus = new ArrayList<String>();
        for (PurchaseEntry entry : purchased) {
          skus.add(entry.getSku());
        }
        IapManager.getInstance().setPurchasedSkus(skus);
      }
    }
    catch (Exception e) {

    }
  }

  /**
   * Appends to the list returned by getPurchasedSkus. A duplicate sku is added again, and failures
   * are ignored.
   */
  public static void addOwnedSku(String sku) {
    try {
      ArrayList<String> skus = IapManager.getInstance().getPurchasedSkus();
      skus.add(sku);

    }
    catch (Exception e) {

    }
  }
}
