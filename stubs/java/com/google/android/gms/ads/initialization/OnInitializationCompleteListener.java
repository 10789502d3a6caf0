/*
 * Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener
 * (Google Mobile Ads SDK 20+, not served here). Called by the stand-in MobileAds.initialize.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
