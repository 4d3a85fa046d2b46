/*
 * Holder the billing layer fills in for a query. Both collections start empty and are final, so
 * only their contents change.
 */
package com.soltador.iap.billing.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the billing service returns for a query: the purchase data JSON of each owned item, and the
 * listing JSON of each sku asked for that it sells.
 */
public class InventoryResponse {
    public final ArrayList<String> purchases = new ArrayList<String>();
    public final HashMap<String, String> details = new HashMap<String, String>();
}
