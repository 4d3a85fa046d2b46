/*
 * Carries the request a billing answer belongs to, so the data in that answer can be stored on it.
 */
package com.soltador.iap.billing.util;

/**
 * Names the request that a forwarded response answers.
 */
public class ResponseData {
    public final ResponseCallback request;

    public ResponseData(ResponseCallback request) {
        this.request = request;
    }
}
