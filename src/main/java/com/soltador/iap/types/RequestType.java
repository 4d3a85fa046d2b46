/*
 * Tags a failed request by its kind.
 */
package com.soltador.iap.types;

/**
 * The store request a failure reported to the IapObserver belongs to.
 */
public enum RequestType {
    GET_PURCHASED_ITEM,
    GET_AVAILABLE_ITEM,
    PURCHASE;

    /**
     * There is one field per constant, so setting it on PURCHASE changes it for every holder of
     * PURCHASE.
     */
    ProductType productType;

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }
}
