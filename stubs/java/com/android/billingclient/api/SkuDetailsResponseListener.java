/*
 * Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Play Billing 3.x API;
 * there is no store here): answer to querySkuDetailsAsync; the stand-in always passes an empty
 * list.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
