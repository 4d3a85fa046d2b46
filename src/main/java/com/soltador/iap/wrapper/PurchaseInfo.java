/*
 * Wraps a purchase that comes from one of three sources and reads its SKU at construction. Only
 * the matching source field is set; the other two stay null.
 */
package com.soltador.iap.wrapper;

import com.amazon.device.iap.model.PurchaseResponse;
import com.soltador.iap.bb.model.ReceiptItem;
import com.soltador.iap.billing.util2.PurchaseEntry;

public class PurchaseInfo {

  private PurchaseResponse response;
  private ReceiptItem receiptItem;
  private PurchaseEntry purchaseEntry;
  private String sku;

  public PurchaseInfo(PurchaseResponse response) {
    this.response = response;

    // Any exception while reading the SKU is printed and swallowed, which leaves sku null.
    try {
      if (response != null && response.getReceipt() != null) {
        sku = response.getReceipt().getSku();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PurchaseInfo(ReceiptItem receiptItem) {
    this.receiptItem = receiptItem;
    try {
      sku = this.receiptItem.sku;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public PurchaseInfo(PurchaseEntry purchaseEntry) {
    this.purchaseEntry = purchaseEntry;
    try {
      sku = purchaseEntry.getSku();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty string instead of null when no SKU was found, for example when the response
   * carried no receipt.
   */
  public String getSku() {
    return sku!=null?sku:"";
  }
}
