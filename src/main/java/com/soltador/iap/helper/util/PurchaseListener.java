/*
 * Callback for a finished purchase; the purchase is null when no purchase data came back.
 */
package com.soltador.iap.helper.util;

import com.soltador.iap.billing.util2.PurchaseEntry;

public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, PurchaseEntry purchase);
}
