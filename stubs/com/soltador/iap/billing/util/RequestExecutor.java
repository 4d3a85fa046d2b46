package com.soltador.iap.billing.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the store's billing service (no store can be reached here). It supports billing,
 * knows no prices and answers every purchase unpaid (response 6), so nothing is owned. Only a
 * test's own call may change that: markPaid lets the next purchase of a sku be paid (it is owned
 * from then on, and buying it again answers 7), setListing gives a sku its listing JSON.
 */
public class RequestExecutor {
    static final HashSet<String> paidSkus = new HashSet<String>();
    static final HashMap<String, String> ownedPurchases = new HashMap<String, String>();
    static final HashMap<String, String> listings = new HashMap<String, String>();

    private final Context context;

    public RequestExecutor(Context context) {
        this.context = context;
    }

    public static synchronized void markPaid(String sku) {
        paidSkus.add(sku);
    }

    public static synchronized void setListing(String sku, String listingJson) {
        listings.put(sku, listingJson);
    }

    public static synchronized void reset() {
        paidSkus.clear();
        ownedPurchases.clear();
        listings.clear();
    }

    public int execute(String productType, String sku, ResponseCallback request, long requestTime, String payload) {
        synchronized (RequestExecutor.class) {
            if ("purchase".equals(request.action)) {
                if (ownedPurchases.containsKey(sku)) return 7;
                if (!paidSkus.remove(sku)) return 6;
                try {
                    String purchaseData = new JSONObject().put("productId", sku).put("purchaseTime", requestTime)
                            .put("developerPayload", payload).put("purchaseState", 0).toString();
                    ownedPurchases.put(sku, purchaseData);
                    ResponseHandler.forwardPurchaseResponse(context, new PurchaseResponse(purchaseData), new ResponseData(request));
                } catch (JSONException e) {
                    return 6;
                }
            } else if ("consume".equals(request.action)) {
                return ownedPurchases.remove(sku) != null ? 0 : 8;
            } else if (!"setup".equals(request.action)) {
                InventoryResponse inventory = new InventoryResponse();
                inventory.purchases.addAll(ownedPurchases.values());
                if (request.skus != null) {
                    for (String listed : request.skus) {
                        if (listings.containsKey(listed)) inventory.details.put(listed, listings.get(listed));
                    }
                }
                ResponseHandler.forwardInventoryResponse(context, inventory, new ResponseData(request));
            }
            return 0;
        }
    }

    public void close() {
        // Nothing is held open by the stand-in.
    }
}
