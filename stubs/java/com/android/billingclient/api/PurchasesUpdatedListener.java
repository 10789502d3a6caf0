/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Play Billing 3.x API;
 * there is no store here): the purchases listener given to BillingClient.Builder; the stand-in
 * calls it only to report that a billing flow bought nothing.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
