/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 20+, not served
 * here). Banner callbacks, all empty by default. The stand-in's BaseAdView.loadAd only ever calls
 * onAdFailedToLoad; the others stay for the overrides the app declares.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
