/*
 * Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK 20+,
 * not served here). A request carries no targeting in this app; it is only handed to loadAd and
 * InterstitialAd.load, which answer it with "no ad".
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
