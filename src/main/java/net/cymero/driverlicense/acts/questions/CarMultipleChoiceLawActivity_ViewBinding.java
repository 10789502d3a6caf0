/*
 * Connects the views of an inflated CarMultipleChoiceLawActivity layout to the activity's fields
 * and later detaches them. The constructor looks up eight views by resource id through
 * Utils.findRequiredViewAsType and writes each one straight into the activity; unbind nulls the
 * same fields and may run only once per binding.
 */
package net.cymero.driverlicense.acts.questions;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

public class CarMultipleChoiceLawActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind; a null value marks the binding as already
     * released.
     */
    private CarMultipleChoiceLawActivity target;

    /**
     * Each lookup checks both presence and class, so a layout that lacks one of these ids, or uses
     * another widget type for it, stops binding at that line with the quoted field name in the
     * error.
     */
    public CarMultipleChoiceLawActivity_ViewBinding(CarMultipleChoiceLawActivity carMultipleChoiceLawActivity, View view) {
        this.target = carMultipleChoiceLawActivity;
        carMultipleChoiceLawActivity.mainRlyt = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        carMultipleChoiceLawActivity.tabs = (PagerSlidingTabStrip) Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        carMultipleChoiceLawActivity.backIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.backIv, "field 'backIv'", ImageView.class);
        carMultipleChoiceLawActivity.titleTv = (TextView) Utils.findRequiredViewAsType(view, R.id.titleTv, "field 'titleTv'", TextView.class);
        carMultipleChoiceLawActivity.toolbar = (Toolbar) Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        carMultipleChoiceLawActivity.viewPager = (ViewPager) Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        carMultipleChoiceLawActivity.answerSwitchIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
        carMultipleChoiceLawActivity.adViewBottom = (AdView) Utils.findRequiredViewAsType(view, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so its fields can still be cleared after the
        // member itself is set to null.
        CarMultipleChoiceLawActivity carMultipleChoiceLawActivity = this.target;
        // A second call lands here, because the first call left target null.
        if (carMultipleChoiceLawActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Dropping each view reference means the activity no longer keeps the views of its layout
        // reachable through these fields.
        carMultipleChoiceLawActivity.mainRlyt = null;
        carMultipleChoiceLawActivity.tabs = null;
        carMultipleChoiceLawActivity.backIv = null;
        carMultipleChoiceLawActivity.titleTv = null;
        carMultipleChoiceLawActivity.toolbar = null;
        carMultipleChoiceLawActivity.viewPager = null;
        carMultipleChoiceLawActivity.answerSwitchIv = null;
        carMultipleChoiceLawActivity.adViewBottom = null;
    }
}
