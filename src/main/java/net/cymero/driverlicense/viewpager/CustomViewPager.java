/*
 * The mock test's question pager (activity_mock_test_pager). MockTestActivity uses it as a plain
 * androidx ViewPager: adapter, page transformer, current item and page listener.
 */
package net.cymero.driverlicense.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
