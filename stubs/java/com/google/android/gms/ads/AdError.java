/*
 * Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK 20+, not served here).
 * Carries the code, message and domain of an ad that did not load or show; here it only ever
 * describes the stand-in's "no ad" answer.
 */
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }
}
