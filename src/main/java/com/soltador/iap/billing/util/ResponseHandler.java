package com.soltador.iap.billing.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The <code>ResponseHandler</code> is a singleton class that calls API request in a separate thread and forwards
 * the response to <code>ResponseListener</code>.
 *
 */
public class ResponseHandler {

    /**
     * Shared by all threads. At most one listener receives every forwarded response, and while it
     * is null nothing is delivered.
     */
    static ResponseListener listener = null;

    /**
     * Registers an <code>ResponseListener</code>
     *
     * @param observer The <code>ResponseListener</code> needs to be registered
     */
    public static synchronized void setListener(ResponseListener observer) {
        // Synchronized on the class, the same lock SendRequestTask holds while calling the
        // listener, so a replacement waits until any running completion callback returns.
        listener = observer;
    }

    /**
     * Runs the single request in a new background thread.
     *
     * @param context         android context
     * @param responseHandler callback passed along with the request
     */
    public static void sendRequestInBackground(Context context, ResponseCallback responseHandler, String requestId, String productType, long nonce, String payload) {
        // Each call starts its own thread. Nothing limits how many run at once, and completions
        // may reach the listener in any order.
        new Thread(new SendRequestTask(context, productType, requestId, responseHandler, nonce, payload)).start();
    }

    /**
     * Forward the intent to the registered <code>ResponseListener</code>
     *
     * @param pending PendingIntent
     * @param intent  Intent
     */
    public static void forwardIntent(PendingIntent pending, Intent intent) {
        // With no listener the intent is dropped; it is only logged, and only when debug logging
        // is enabled.
        if (listener == null) {
            if (DebugLog.enabled) {
                Log.d("ResponseHandler", "UI is not running");
            }
        } else {
            listener.onPendingIntent(pending, intent);
        }
    }

    /**
     * Forward InApp purchased product.
     *
     * @param context      android context
     * @param purchase     a <code>PurchaseResponse</code>
     * @param responseData ResponseData
     */
    public static void forwardPurchaseResponse(Context context, PurchaseResponse purchase, ResponseData responseData) {
        // This and the forwarders below drop the response silently when no listener is registered.
        // The context argument is not used.
        if (listener != null) {
            listener.onPurchaseResponse(purchase, responseData);
        }
    }

    /**
     * Forward InApp available product.
     *
     * @param context      android context
     * @param inventory    a <code>InventoryResponse</code>
     * @param responseData ResponseData
     */
    public static void forwardInventoryResponse(Context context, InventoryResponse inventory, ResponseData responseData) {
        if (listener != null) {
            listener.onInventoryResponse(inventory, responseData);
        }
    }

    /**
     * Forward general response status.
     *
     * @param success True on successful
     * @param data    ResponseData
     */
    public static void forwardStatus(boolean success, String data) {
        if (listener != null) {
            listener.onStatus(success, data);
        }
    }
}
