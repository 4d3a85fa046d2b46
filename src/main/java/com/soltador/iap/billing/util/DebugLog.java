/*
 * Global switch for billing debug logging, off by default.
 */
package com.soltador.iap.billing.util;

/**
 * Switches the billing library's debug logging.
 */
public class DebugLog {
    public static boolean enabled = false;
}
