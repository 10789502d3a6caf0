/*
 * Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK 20+, not served
 * here). The error a failed ad load reports; the stand-in's banners and interstitials always fail
 * with one, since no ad is ever fetched.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
