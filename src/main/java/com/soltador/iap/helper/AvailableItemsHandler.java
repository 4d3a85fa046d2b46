/*
 * Turns the result of an available-items query into a callback on the owning BillingHelper's
 * listener. A failure is reported as a GET_AVAILABLE_ITEM request failure with the result's
 * message, and a success as purchase updates with the details wrapped in a ProductSource.
 */
package com.soltador.iap.helper;

import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.helper.util.InventoryListener;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.wrapper.ProductSource;

class AvailableItemsHandler implements InventoryListener {
    final BillingHelper billingHelper;

    AvailableItemsHandler(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, SkuDetailsResult productDetails) {
        // With no listener registered, the result is dropped without any logging.
        if (billingHelper.listener != null) {
            if (result.isFailure()) {
                billingHelper.listener.onRequestResult(RequestType.GET_AVAILABLE_ITEM, ResultCode.FAILED, result.getMessage());
            } else {
                billingHelper.listener.onPurchaseUpdates(ResultCode.SUCCESSFUL, new ProductSource(productDetails));
            }
        }

    }
}
