/*
 * Wraps a receipt's item list as given.
 */
package com.soltador.iap.bb.model;

import java.util.ArrayList;

/**
 * The items of a BlackBerry store receipt.
 */
public class ReceiptResponse {
  private final ArrayList<ReceiptItem> receiptItems;

  public ReceiptResponse(ArrayList<ReceiptItem> receiptItems) {
    this.receiptItems = receiptItems;
  }

  public ArrayList<ReceiptItem> getReceiptItems() {
    // Returns the list passed to the constructor, not a copy.
    return receiptItems;
  }
}
