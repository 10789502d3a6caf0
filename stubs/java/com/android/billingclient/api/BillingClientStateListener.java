/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing 3.x API;
 * there is no store here): setup callbacks of startConnection; the stand-in reports OK and never
 * disconnects.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
