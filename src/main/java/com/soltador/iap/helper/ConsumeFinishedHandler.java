/*
 * Handles the end of a consumption for BillingHelper. On success it reports a successful
 * CONSUMABLE purchase, and on failure a failed PURCHASE request, both through the helper's
 * listener.
 */
package com.soltador.iap.helper;

import com.soltador.iap.types.ProductType;
import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.helper.util.ConsumeListener;
import com.soltador.iap.billing.util2.PurchaseEntry;
import com.soltador.iap.wrapper.PurchaseInfo;

class ConsumeFinishedHandler implements ConsumeListener {
    final BillingHelper billingHelper;

    ConsumeFinishedHandler(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onConsumeFinished(PurchaseEntry purchase, BillingResult result) {
        billingHelper.logDebug(BillingHelper.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

        // A null service ends the handler at once, so neither callback runs and the closing debug
        // line is not logged.
        if (billingHelper.service == null) return;

        if (result.isSuccess()) {
            billingHelper.logDebug(BillingHelper.TAG, "Consumption successful. Provisioning.");
            if (billingHelper.listener != null) {
                // The consumed purchase is reported as a successful CONSUMABLE purchase, wrapped
                // in PurchaseInfo; the listener null check comes first because no listener may be
                // registered.
                billingHelper.listener.onPurchaseResult(ResultCode.SUCCESSFUL, ProductType.CONSUMABLE, new PurchaseInfo(purchase));
            }
        } else {
            billingHelper.logError("Error while consuming: " + result);

            if (billingHelper.listener != null) {
                // The product type is set on RequestType.PURCHASE itself before onRequestResult receives
                // it.
                RequestType.PURCHASE.setProductType(ProductType.CONSUMABLE);
                // The failure is sent with an empty message; the BillingResult details only reach
                // the error log above.
                billingHelper.listener.onRequestResult(RequestType.PURCHASE, ResultCode.FAILED, "");
            }
        }
        billingHelper.logDebug(BillingHelper.TAG, "End consumption flow.");
    }
}
