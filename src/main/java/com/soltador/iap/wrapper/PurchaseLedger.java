/*
 * Answers whether a SKU is owned, using one of three sources chosen by the constructor. The two
 * receipt-based constructors build a map from each SKU to its receipt. The SkuDetailsResult
 * constructor leaves the map null, so lookups fall through to that result's own purchase check.
 */
package com.soltador.iap.wrapper;

import android.text.TextUtils;

import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.soltador.iap.IapManager;
import com.soltador.iap.bb.model.ReceiptItem;
import com.soltador.iap.bb.model.ReceiptResponse;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.model.CatalogItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseLedger {

  private PurchaseUpdatesResponse updatesResponse;
  private SkuDetailsResult skuStore;
  private ReceiptResponse receiptSource;
  /**
   * Keys are SKUs and values are the Receipt or ReceiptItem, which lookups here never read. A null
   * map marks the SkuDetailsResult mode.
   */
  HashMap<String, Object> purchasedSkus;

  public PurchaseLedger(PurchaseUpdatesResponse response) {
    updatesResponse = response;
    purchasedSkus = new HashMap<String, Object>();

    try {
      List<Receipt> receipts = updatesResponse.getReceipts();
      for (Receipt receipt : receipts) {
        // Canceled receipts are left out, so a canceled SKU reads as not purchased. When a SKU
        // appears twice, the later receipt replaces the earlier one.
        if (!receipt.isCanceled()) {
          purchasedSkus.put(receipt.getSku(), receipt);
        }
      }

    }
    catch (Exception e) {
      // If reading the receipts fails, the map stays empty or partly filled, and the SKUs that are
      // missing read as not purchased.
      e.printStackTrace();
    }
  }

  public PurchaseLedger(ReceiptResponse response) {
    receiptSource = response;
    ArrayList<ReceiptItem> items = receiptSource.getReceiptItems();
    purchasedSkus = new HashMap<String, Object>();
    if (items != null) {
      for (ReceiptItem item : items) {
        purchasedSkus.put(item.sku, item);
      }
    }
  }

  public PurchaseLedger(SkuDetailsResult source) {
    skuStore = source;
    purchasedSkus = null;
  }

  public SkuDetailsResult getSkuStore() {
    return skuStore;
  }

  public boolean isPurchased(CatalogItem item) {
    if (item == null) {
      return false;
    }
    // Checks the item's SKU for the current store type, since getSkuForStore takes the store type
    // as its key.
    boolean purchased = isSkuPurchased(item.getSkuForStore(IapManager.getInstance().getStoreType()));
    return purchased;
  }

  public boolean isSkuPurchased(String sku) {
    boolean purchsed = false;
    // A null or empty SKU is never purchased. The map is checked first, and the store result is
    // consulted only when no map was built.
    if (!TextUtils.isEmpty(sku)) {
      if (purchasedSkus != null) {
        purchsed = purchasedSkus.containsKey(sku);
      }
      else if (skuStore != null) {
        purchsed = skuStore.hasPurchase(sku);
      }
    }

    return purchsed;
  }
}
