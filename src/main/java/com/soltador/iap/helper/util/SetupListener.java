/*
 * Callback for the end of billing setup, given the setup response code as a result.
 */
package com.soltador.iap.helper.util;

public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
