/*
 * Immutable holder: the purchase data string is fixed at construction.
 */
package com.soltador.iap.billing.util;

/**
 * The purchase data JSON the billing service returns for a paid purchase.
 */
public class PurchaseResponse {
    public final String purchaseData;

    public PurchaseResponse(String purchaseData) {
        this.purchaseData = purchaseData;
    }
}
