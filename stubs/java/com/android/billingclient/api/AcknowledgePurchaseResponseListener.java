/*
 * Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Play Billing
 * 3.x API; there is no store here): answer to acknowledgePurchase; the stand-in reports
 * ITEM_NOT_OWNED.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
