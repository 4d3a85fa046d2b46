/*
 * Handles the end of a purchased-items inventory query for BillingHelper. A failure is logged and
 * reported as a GET_PURCHASED_ITEM failure with the result's message. A success refreshes the
 * owned-sku cache in ProductFilter and hands the inventory to the listener as a PurchaseLedger.
 */
package com.soltador.iap.helper;

import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.helper.util.InventoryListener;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.store.ProductFilter;
import com.soltador.iap.wrapper.PurchaseLedger;

class InventoryFinishedHandler implements InventoryListener {
    final BillingHelper billingHelper;

    InventoryFinishedHandler(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, SkuDetailsResult inventory) {
        billingHelper.logDebug(BillingHelper.TAG, "Query inventory finished.");

        // A null service ends the handler before any caching or listener call.
        if (billingHelper.service == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            billingHelper.logError("Failed to query inventory: " + result);
            if (billingHelper.listener != null) {
                billingHelper.listener.onRequestResult(RequestType.GET_PURCHASED_ITEM, ResultCode.FAILED, result.getMessage());
            }
            return;
        }


        billingHelper.logDebug(BillingHelper.TAG, "Query inventory was successful.");

        billingHelper.logDebug(BillingHelper.TAG, "Initial inventory query finished; enabling main UI.");

        // Any exception from caching the owned skus is swallowed, so the listener still receives
        // the inventory when that step throws.
        try {
            ProductFilter.cacheOwnedSkus(inventory);
        } catch (Exception ignored) {
        }

        if (billingHelper.listener != null) {
            billingHelper.listener.onInventoryQueried(ResultCode.SUCCESSFUL, new PurchaseLedger(inventory));
        }
    }
}
