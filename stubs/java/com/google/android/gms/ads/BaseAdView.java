/*
 * Stand-in for com.google.android.gms.ads.BaseAdView (Google Mobile Ads SDK 20+, not served
 * here). An empty FrameLayout: loadAd fetches nothing and posts onAdFailedToLoad to the listener
 * on the main thread; destroy drops the listener and any pending report.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    private final Runnable reportNoAd = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                // 3 is the SDK's "no fill" code: nothing was there to show.
                adListener.onAdFailedToLoad(new LoadAdError(3, "No ad: this build serves no ads.",
                        "com.google.android.gms.ads"));
            }
        }
    };

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.removeCallbacks(reportNoAd);
        mainHandler.post(reportNoAd);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacks(reportNoAd);
        adListener = null;
    }
}
