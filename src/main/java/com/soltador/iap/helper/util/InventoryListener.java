/*
 * Callback for a finished inventory query; the inventory is null whenever the result failed.
 */
package com.soltador.iap.helper.util;

import com.soltador.iap.billing.util2.SkuDetailsResult;

public interface InventoryListener {
    void onQueryInventoryFinished(BillingResult result, SkuDetailsResult inventory);
}
