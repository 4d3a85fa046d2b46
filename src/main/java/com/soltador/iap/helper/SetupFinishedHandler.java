/*
 * Completes BillingHelper setup. A null or unsuccessful result disposes the helper, and a success
 * marks it connected and set up; either way the listener gets the result. It then dismisses any
 * progress dialog and replays the single request stored in pendingRequest, chosen by its action
 * entry.
 */
package com.soltador.iap.helper;

import com.soltador.iap.types.ProductType;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.helper.util.SetupListener;

import java.util.List;

class SetupFinishedHandler implements SetupListener {
    final BillingHelper billingHelper;

    SetupFinishedHandler(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        billingHelper.logDebug(BillingHelper.TAG, "Setup finished.");

        // A null result counts as a failure, and that same possibly null result is still passed to
        // onStatusChanged below.
        if (result == null || !result.isSuccess()) {
            billingHelper.dispose();
        } else {
            billingHelper.isConnected = true;
            billingHelper.isSetupDone = true;
        }

        if (billingHelper.listener != null){
            billingHelper.listener.onStatusChanged(result);
        }

        // Run the request that was queued while setup was in progress
        try {
            if (billingHelper.progressDialog != null) {
                billingHelper.progressDialog.dismiss();
                billingHelper.progressDialog = null;
            }
            // The replay runs whether setup succeeded or not. A purchase is relaunched with its
            // stored product type, sku, payload and consume flag, with null for the other two
            // arguments.
            if (billingHelper.pendingRequest != null && !billingHelper.pendingRequest.isEmpty()) {
                if (billingHelper.pendingRequest.get("action") == "purchase") {
                    billingHelper.launchPurchaseFlow((ProductType) billingHelper.pendingRequest.get("productType"), (String) billingHelper.pendingRequest.get("sku"), (String)
                            billingHelper.pendingRequest.get("payload"), null, null, (Boolean) billingHelper.pendingRequest.get("consumePurchase"));
                } else if (billingHelper.pendingRequest.get("action") == "getPurchasedItems") {
                    billingHelper.queryPurchasedItems(null);
                } else if (billingHelper.pendingRequest.get("action") == "getAvailableItems") {
                    billingHelper.queryAvailableItems((List<String>)
                            billingHelper.pendingRequest.get("list"), null, null);
                }
            }

        } catch (IllegalStateException ignored) {
        } catch (Exception ignored) {
        }
    }
}
