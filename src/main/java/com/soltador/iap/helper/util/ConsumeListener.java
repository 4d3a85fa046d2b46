/*
 * Callback for the end of a consume request, given the purchase that was consumed and the outcome.
 */
package com.soltador.iap.helper.util;

import com.soltador.iap.billing.util2.PurchaseEntry;

public interface ConsumeListener {
    void onConsumeFinished(PurchaseEntry purchase, BillingResult result);
}
