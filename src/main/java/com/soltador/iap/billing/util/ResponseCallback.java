/*
 * Base class for a pending billing request. The action and skus are fixed at construction; the
 * result fields start null and are filled before onResponse runs.
 */
package com.soltador.iap.billing.util;

import java.util.List;

/**
 * One request to the billing service: what it asks ("setup", "purchase", "consume",
 * "getPurchasedItems" or "getAvailableItems") and for which skus. The service's data for it is put
 * in purchase or inventory before it completes with its response code.
 */
public abstract class ResponseCallback {
    public final String action;
    public final List<String> skus;
    /**
     * Null unless the response carried purchase data.
     */
    public PurchaseResponse purchase;
    /**
     * Null unless the response carried query results.
     */
    public InventoryResponse inventory;

    protected ResponseCallback(String action, List<String> skus) {
        this.action = action;
        this.skus = skus;
    }

    /**
     * Implementations read purchase or inventory here, after the data has been set.
     */
    public abstract void onResponse(int responseCode);
}
