/*
 * Wraps each billing call in a Request. ResponseHandler reports a response code, the Request's
 * done runs on its handler, and the code becomes a BillingResult for a listener. startSetup must
 * run first, because it installs the ResponseListener that routes answers back; dispose removes
 * it, and answers still pending after that are dropped. A purchase runs in two legs: the request
 * returns the service's page, which is started for a result, and handleActivityResult closes the
 * purchase through finishPurchase. Purchase state (sku, payload, request code, listener) lives in
 * fields, so only one purchase is tracked at a time.
 */
package com.soltador.iap.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.soltador.iap.IapObserver;
import com.soltador.iap.billing.util.DebugLog;
import com.soltador.iap.billing.util.InventoryResponse;
import com.soltador.iap.billing.util.PurchaseResponse;
import com.soltador.iap.billing.util.ResponseCallback;
import com.soltador.iap.billing.util.ResponseData;
import com.soltador.iap.billing.util.ResponseHandler;
import com.soltador.iap.billing.util.ResponseListener;
import com.soltador.iap.billing.util2.PurchaseEntry;
import com.soltador.iap.billing.util2.SkuDetailsResult;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.helper.util.InventoryListener;
import com.soltador.iap.helper.util.PurchaseListener;
import com.soltador.iap.types.ProductType;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Talks to the store's billing service: each request goes out through ResponseHandler on its own
 * thread, and its answer comes back on the given handler (the main thread by default) to the
 * listener the request names, which by default is one of the helper handlers. A request made
 * before setup has finished is queued and replayed once it has.
 */
public class BillingHelper {
    static final String TAG = "BillingHelper";
    static final int PURCHASE_REQUEST_CODE = 10001;
    static final String ITEM_TYPE = "inapp";

    public IapObserver listener;
    public boolean autoConsume;
    ResponseListener service;
    ProductType productType;
    /**
     * Holds at most one deferred request. Each call made before setup clears it first, so only the
     * latest call survives. Queries keep their action and sku list but not their listener.
     */
    final HashMap<String, Object> pendingRequest = new HashMap<String, Object>();
    ProgressDialog progressDialog;
    boolean isConnected;
    boolean isSetupDone;

    final Activity activity;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final Random random = new Random();
    PurchaseListener purchaseListener;
    /**
     * Starts at 10001 and can change with each purchase. handleActivityResult uses it to pick out
     * its own activity result.
     */
    int purchaseRequestCode = PURCHASE_REQUEST_CODE;
    /**
     * purchaseSku and purchasePayload are the values verifyPurchase compares a returned purchase
     * against.
     */
    String purchaseSku;
    String purchasePayload;

    public BillingHelper(Activity activity, IapObserver listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * A request whose answer is handed to done on its handler, unless the helper was disposed
     * meanwhile.
     */
    abstract class Request extends ResponseCallback {
        final Handler handler;

        Request(String action, List<String> skus, Handler handler) {
            super(action, skus);
            this.handler = handler;
        }

        @Override
        public void onResponse(final int responseCode) {
            // Called from ResponseHandler's thread. Posting moves done onto the request's handler,
            // and the service check drops any answer that arrives after dispose has set service to
            // null.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (service != null) done(responseCode);
                }
            });
        }

        abstract void done(int responseCode);
    }

    public void startSetup() {
        // The listener ResponseHandler reports to. It stores data on the request and then
        // completes it, and done reads that data, so the data callbacks have to come before
        // onRequestCompleted for the same request.
        service = new ResponseListener() {
            @Override
            public void onPendingIntent(final PendingIntent pending, final Intent intent) {
                // The service's purchase page; its result comes back through handleActivityResult.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses the current purchaseRequestCode, so the result can be matched
                            // in handleActivityResult.
                            activity.startIntentSenderForResult(pending.getIntentSender(), purchaseRequestCode, intent, 0, 0, 0);
                        } catch (Exception e) {
                            // If the page cannot be started, the purchase ends with response 6 and
                            // no purchase data, reported to the listener set by
                            // launchPurchaseFlow.
                            finishPurchase(6, null);
                        }
                    }
                });
            }

            @Override
            public void onPurchaseResponse(PurchaseResponse purchase, ResponseData responseData) {
                // Stored on the request so that its done can read it.
                responseData.request.purchase = purchase;
            }

            @Override
            public void onInventoryResponse(InventoryResponse inventory, ResponseData responseData) {
                responseData.request.inventory = inventory;
            }

            @Override
            public void onStatus(boolean success, String data) {
                logDebug(TAG, "Billing supported for " + data + ": " + success);
            }

            @Override
            public void onRequestCompleted(ResponseCallback request, String requestId, int responseCode, long requestTime, String payload) {
                // Completes the request: onResponse posts done to the request's handler.
                request.onResponse(responseCode);
            }
        };
        ResponseHandler.setListener(service);
        final SetupFinishedHandler setupListener = new SetupFinishedHandler(this);
        // Setup is itself a request, and its result reaches SetupFinishedHandler on the main
        // thread.
        send(new Request("setup", null, mainHandler) {
            @Override
            void done(int responseCode) {
                setupListener.onSetupFinished(new BillingResult(responseCode, "Setup response " + responseCode));
            }
        }, ITEM_TYPE, null);
    }

    void send(ResponseCallback request, String requestId, String payload) {
        // Every request goes out with type inapp and a fresh random long. The second argument is
        // the request id: ITEM_TYPE for setup, the sku for purchase and consume, and the action
        // name for queries.
        ResponseHandler.sendRequestInBackground(activity.getApplicationContext(), request, requestId, ITEM_TYPE, random.nextLong(), payload);
    }

    public void launchPurchaseFlow(ProductType productType, String sku, String payload, Integer requestCode, PurchaseListener listener, Boolean consumePurchase) {
        // Before setup the call is only recorded. The progress dialog is shown once and reused if
        // several calls come in.
        if (!isSetupDone) {
            pendingRequest.clear();
            pendingRequest.put("action", "purchase");
            pendingRequest.put("productType", productType);
            pendingRequest.put("sku", sku);
            pendingRequest.put("payload", payload);
            pendingRequest.put("consumePurchase", consumePurchase);
            if (progressDialog == null) progressDialog = ProgressDialog.show(activity, null, "Connecting to the store...");
            return;
        }
        this.productType = productType;
        // consumePurchase is unboxed here, so it must not be null once setup is done.
        autoConsume = consumePurchase;
        purchaseSku = sku;
        purchasePayload = payload;
        // A null requestCode falls back to 10001, and a null listener falls back to
        // PurchaseFinishedHandler.
        purchaseRequestCode = requestCode != null ? requestCode : PURCHASE_REQUEST_CODE;
        purchaseListener = listener != null ? listener : new PurchaseFinishedHandler(this);
        send(new Request("purchase", null, mainHandler) {
            @Override
            void done(int responseCode) {
                // An answer without purchase data is the service's page, which answers later.
                if (responseCode == 0 && purchase == null) return;
                // Otherwise the answer is final: either a failure code, or a purchase the service
                // returned at once.
                finishPurchase(responseCode, purchase != null ? purchase.purchaseData : null);
            }
        }, sku, payload);
    }

    void finishPurchase(int responseCode, String purchaseData) {
        BillingResult result = new BillingResult(responseCode, "Purchase response " + responseCode);
        PurchaseEntry purchase = null;
        // Code 0 with readable JSON yields a successful result and its entry. Code 0 with
        // unparseable JSON becomes -1002 with no entry. Null data keeps the code and passes a null
        // entry.
        try {
            if (purchaseData != null) purchase = new PurchaseEntry(purchaseData);
        } catch (JSONException e) {
            result = new BillingResult(-1002, "Bad purchase data: " + purchaseData);
        }
        purchaseListener.onPurchaseFinished(result, purchase);
    }

    /**
     * The result of the service's purchase page. Cancelling it is response -1005.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the host activity can forward every
        // result here.
        if (requestCode != purchaseRequestCode) return;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A missing RESPONSE_CODE extra reads as 0, which is success.
            finishPurchase(data.getIntExtra("RESPONSE_CODE", 0), data.getStringExtra("INAPP_PURCHASE_DATA"));
        } else {
            // Any other result code, or no data, counts as a cancel.
            purchaseListener.onPurchaseFinished(new BillingResult(-1005, "User cancelled."), null);
        }
    }

    /**
     * The purchase must be for the sku asked for and carry the payload sent with the request.
     */
    boolean verifyPurchase(PurchaseEntry purchase) {
        // Both the sku and the payload must match exactly, and a null purchase always fails.
        return purchase != null && TextUtils.equals(purchase.getSku(), purchaseSku)
                && TextUtils.equals(purchase.getDeveloperPayload(), purchasePayload);
    }

    void consume(final PurchaseEntry consumed) {
        // The sku goes out as the request id. The result reaches ConsumeFinishedHandler on the
        // main thread together with the entry that was consumed.
        final ConsumeFinishedHandler consumeListener = new ConsumeFinishedHandler(this);
        send(new Request("consume", null, mainHandler) {
            @Override
            void done(int responseCode) {
                consumeListener.onConsumeFinished(consumed, new BillingResult(responseCode, "Consume response " + responseCode));
            }
        }, consumed.getSku(), null);
    }

    public void queryPurchasedItems(InventoryListener listener) {
        if (!isSetupDone) {
            pendingRequest.clear();
            // Only the action is recorded; the listener given now is not kept for the replay.
            pendingRequest.put("action", "getPurchasedItems");
            return;
        }
        query("getPurchasedItems", null, listener != null ? listener : new InventoryFinishedHandler(this), mainHandler);
    }

    public void queryAvailableItems(List<String> skus, InventoryListener listener, Handler handler) {
        if (!isSetupDone) {
            pendingRequest.clear();
            pendingRequest.put("action", "getAvailableItems");
            pendingRequest.put("list", skus);
            return;
        }
        // A null handler means the main thread, and a null listener means AvailableItemsHandler.
        query("getAvailableItems", skus, listener != null ? listener : new AvailableItemsHandler(this), handler != null ? handler : mainHandler);
    }

    void query(String action, List<String> skus, final InventoryListener listener, Handler handler) {
        send(new Request(action, skus, handler) {
            @Override
            void done(int responseCode) {
                BillingResult result = new BillingResult(responseCode, "Query response " + responseCode);
                SkuDetailsResult queried = null;
                try {
                    // Inventory is parsed only on success, so a failed query hands the listener a
                    // null SkuDetailsResult. Bad JSON turns a success into -1002.
                    if (result.isSuccess()) queried = new SkuDetailsResult(inventory);
                } catch (JSONException e) {
                    result = new BillingResult(-1002, "Bad inventory data");
                }
                listener.onQueryInventoryFinished(result, queried);
            }
        }, action, null);
    }

    public void dispose() {
        logDebug(TAG, "Disposing.");
        // With isSetupDone false, later purchase and query calls are recorded in pendingRequest
        // instead of being sent.
        isSetupDone = false;
        isConnected = false;
        pendingRequest.clear();
        if (service != null) {
            // Unregistering the listener and setting service to null makes every Request still in
            // flight skip its done.
            ResponseHandler.setListener(null);
            service = null;
        }
    }

    void logDebug(String tag, String message) {
        // Debug messages are written only while DebugLog.enabled is set; errors are always
        // written.
        if (DebugLog.enabled) Log.d(tag, message);
    }

    void logError(String message) {
        Log.e(TAG, "In-app billing error: " + message);
    }
}
