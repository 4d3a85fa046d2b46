package com.soltador.promo;

/**
 * An item a promotion can be shown for.
 */
public class PromoTarget extends PromoBase {
}
