/*
 * Stand-in for com.android.billingclient.api.SkuDetails (Play Billing 3.x API; there is no store
 * here). A product as the store describes it in JSON; the stand-in BillingClient finds none.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
