/*
 * Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK 20+, not served here).
 * The banner view the layouts place; usable from XML with no ads:* attributes (adSize/adUnitId
 * are not read). It shows nothing and reports every load as failed (see BaseAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public final class AdView extends BaseAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
