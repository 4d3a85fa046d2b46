/*
 * BillingHelper records the product type a purchase was launched with.
 */
package com.soltador.iap.types;

/**
 * A consumable can be bought again once consumed; a non-consumable stays owned.
 */
public enum ProductType {
    CONSUMABLE,
    NON_CONSUMABLE
}
