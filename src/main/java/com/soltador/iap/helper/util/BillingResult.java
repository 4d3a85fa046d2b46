/*
 * Pairs a response code with its text. Only code 0 counts as success, and BillingHelper uses
 * negative codes such as -1002 and -1005 for its own failures.
 */
package com.soltador.iap.helper.util;

/**
 * A billing service response code with its message; 0 is success.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
