/*
 * Immutable holder for one receipt line's sku.
 */
package com.soltador.iap.bb.model;

/**
 * One item of a BlackBerry store receipt.
 */
public class ReceiptItem {
  public final String sku;

  public ReceiptItem(String sku) {
    this.sku = sku;
  }
}
