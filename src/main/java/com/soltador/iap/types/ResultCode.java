/*
 * Outcomes ranging from plain success, through partial success, to the kinds of failure a request
 * can end with.
 */
package com.soltador.iap.types;

/**
 * The outcome a store request reports to the IapObserver.
 */
public enum ResultCode {
    SUCCESSFUL,
    SUCCESSFUL_WITH_UNAVAILABLE_SKUS,
    FAILED,
    ALREADY_PURCHASED,
    INVALID_SKU,
    PURCHASE_VIRIFICATION_FAILED
}
