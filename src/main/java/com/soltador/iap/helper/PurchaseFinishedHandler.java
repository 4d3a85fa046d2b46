/*
 * Handles the end of a purchase flow for BillingHelper in three stages. A failed result is mapped
 * to a listener callback, and a purchase that fails the helper's verification is reported as
 * PURCHASE_VIRIFICATION_FAILED. A verified purchase is either consumed or recorded as owned and
 * reported as successful. Each stage that ends the handler returns right after its callback.
 */
package com.soltador.iap.helper;

import com.soltador.iap.types.ProductType;
import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.billing.util2.PurchaseEntry;
import com.soltador.iap.helper.util.PurchaseListener;
import com.soltador.iap.store.ProductFilter;
import com.soltador.iap.wrapper.PurchaseInfo;

class PurchaseFinishedHandler implements PurchaseListener {
    final BillingHelper billingHelper;

    PurchaseFinishedHandler(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, PurchaseEntry purchase) {
        billingHelper.logDebug(BillingHelper.TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        if (billingHelper.service == null) return;

        if (result.isFailure()) {
            billingHelper.logError("Error purchasing: " + result);
            if (billingHelper.listener != null) {
                // Response 7 is reported as ALREADY_PURCHASED and -1005 goes to
                // onMessage. Any other failure becomes a generic FAILED error.
                if (result.getResponse() == 7) {
                    // The product type reported is the one stored on the helper, not one read from
                    // the purchase.
                    billingHelper.listener.onPurchaseResult(ResultCode.ALREADY_PURCHASED, billingHelper.productType, new PurchaseInfo(purchase));
                } else if (result.getResponse() == -1005) {
                    billingHelper.listener.onMessage(result.getMessage());
                } else {
                    billingHelper.listener.onRequestResult(RequestType.PURCHASE, ResultCode.FAILED, result.getMessage());
                }
            }
            return;
        }

        // Verification runs only after the result is known to be a success, so a failed result
        // never reaches it.
        if (!billingHelper.verifyPurchase(purchase)) {
            billingHelper.logError("Error purchasing. Authenticity verification failed.");
            if (billingHelper.listener != null) {
                billingHelper.listener.onRequestResult(RequestType.PURCHASE, ResultCode.PURCHASE_VIRIFICATION_FAILED, "");
            }
            return;
        }

        billingHelper.logDebug(BillingHelper.TAG, "Purchase successful.");

        // When auto-consume is on and the product type is CONSUMABLE, the purchase is handed to
        // consume and is neither added to the owned skus nor reported here. Every other verified
        // purchase takes the else branch.
        if (billingHelper.autoConsume && billingHelper.productType == ProductType.CONSUMABLE) {
            billingHelper.consume(purchase);
        } else {

            ProductFilter.addOwnedSku(purchase.getSku());

            if (billingHelper.listener != null) {
                billingHelper.listener.onPurchaseResult(ResultCode.SUCCESSFUL, billingHelper.productType, new PurchaseInfo(purchase));
            }
        }
    }
}
