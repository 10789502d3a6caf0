/*
 * Stand-in for com.android.billingclient.api.BillingResult (Play Billing, not used from the
 * registry here: this build has no store to talk to). A response code and debug message from the
 * stand-in BillingClient.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
