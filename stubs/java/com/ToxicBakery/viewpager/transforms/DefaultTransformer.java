/*
 * Small replacement for ToxicBakery ViewPagerTransforms' DefaultTransformer (the served builds
 * implement the old support-library ViewPager.PageTransformer, not androidx). The default
 * transition: each page keeps its natural place and look while the pager scrolls it.
 */
package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DefaultTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
    }
}
