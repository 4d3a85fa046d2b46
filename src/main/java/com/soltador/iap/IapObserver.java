/*
 * Callback contract through which store requests report back. Each request kind has its own
 * method, taking the library's result codes and wrapper types, and onMessage carries free text.
 */
package com.soltador.iap;

import com.amazon.device.iap.model.UserDataResponse;
import com.soltador.iap.helper.util.BillingResult;
import com.soltador.iap.types.ProductType;
import com.soltador.iap.types.RequestType;
import com.soltador.iap.types.ResultCode;
import com.soltador.iap.wrapper.ProductSource;
import com.soltador.iap.wrapper.PurchaseInfo;
import com.soltador.iap.wrapper.PurchaseLedger;

/**
 * Hears the outcome of every store request the IapManager makes.
 */
public interface IapObserver {
    void onMessage(String message);

    /**
     * Carries the Amazon IAP library's user data response.
     */
    void onUserDataResponse(UserDataResponse response);

    void onRequestResult(RequestType requestType, ResultCode status, String message);

    void onPurchaseResult(ResultCode status, ProductType itemType, PurchaseInfo purchaseInfo);

    void onPurchaseUpdates(ResultCode status, ProductSource filter);

    void onInventoryQueried(ResultCode status, PurchaseLedger ledger);

    void onStatusChanged(BillingResult response);
}
