package com.soltador.promo;

/**
 * How promotions are shown.
 */
public class PromoSettings {
}
