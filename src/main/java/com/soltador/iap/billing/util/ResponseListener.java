/*
 * Callbacks that ResponseHandler invokes. The purchase and inventory callbacks hand their data
 * over through the request named in ResponseData, and onRequestCompleted then reports the response
 * code for that request.
 */
package com.soltador.iap.billing.util;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Receives what the billing service answers, through ResponseHandler.
 */
public interface ResponseListener {
    void onPendingIntent(PendingIntent pending, Intent intent);

    void onPurchaseResponse(PurchaseResponse purchase, ResponseData responseData);

    void onInventoryResponse(InventoryResponse inventory, ResponseData responseData);

    void onStatus(boolean success, String data);

    void onRequestCompleted(ResponseCallback request, String requestId, int responseCode, long requestTime, String payload);
}
