/*
 * Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK 20+,
 * not served here). load fetches nothing: it posts onAdFailedToLoad to the callback on the main
 * thread, so no instance ever exists and show is never reached.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 3 is the SDK's "no fill" code: nothing was there to show.
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad: this build serves no ads.",
                        "com.google.android.gms.ads"));
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
