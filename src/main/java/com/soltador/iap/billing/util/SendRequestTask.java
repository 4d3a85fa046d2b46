/*
 * Runs one billing request on a background thread. ResponseHandler.sendRequestInBackground builds
 * it with the request id as sku and the nonce as requestToken. run executes the request, closes
 * the executor, and then reports the response code to the shared static listener.
 */
package com.soltador.iap.billing.util;

import android.content.Context;

class SendRequestTask implements Runnable {

    private final Context context;

    private final String productType;

    private final String sku;

    private final ResponseCallback responseHandler;

    private final long requestTime;

    private final String payload;

    SendRequestTask(Context context, String productType, String sku, ResponseCallback responseHandler, long requestToken, String payload) {
        this.context = context;
        this.productType = productType;
        this.sku = sku;
        this.responseHandler = responseHandler;
        this.requestTime = requestToken;
        this.payload = payload;
    }

    public void run() {

        RequestExecutor requestTask = new RequestExecutor(this.context);

        int responseCode = requestTask.execute(productType, sku, responseHandler, requestTime, payload);
        requestTask.close();

        // Locks the same class monitor that the static synchronized setListener uses, so the
        // listener cannot be replaced between the null check and the call.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.listener != null) {
                ResponseHandler.listener.onRequestCompleted(responseHandler, sku, responseCode, requestTime, payload);
            }
        }
    }
}
