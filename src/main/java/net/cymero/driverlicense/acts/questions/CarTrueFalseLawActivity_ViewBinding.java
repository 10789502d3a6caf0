/*
 * Attaches the views of CarTrueFalseLawActivity's layout to its fields and releases them later.
 * Besides the controls shared with the multiple-choice screen it also fills bottomsheet, which the
 * activity passes to every TrueFalseLawFragment, so that lookup must succeed before onCreate
 * builds pages. ButterKnife.bind runs the constructor; unbind works once, clearing target first so
 * a repeat call throws.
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
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

public class CarTrueFalseLawActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses null as its already-released
     * flag.
     */
    private CarTrueFalseLawActivity target;

    /**
     * Lookups run in field order; the first id missing from the layout, or bound to another widget
     * class, throws and leaves the later fields unset.
     */
    public CarTrueFalseLawActivity_ViewBinding(CarTrueFalseLawActivity carTrueFalseLawActivity, View view) {
        this.target = carTrueFalseLawActivity;
        carTrueFalseLawActivity.mainRlyt = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        carTrueFalseLawActivity.tabs = (PagerSlidingTabStrip) Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        carTrueFalseLawActivity.backIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.backIv, "field 'backIv'", ImageView.class);
        carTrueFalseLawActivity.titleTv = (TextView) Utils.findRequiredViewAsType(view, R.id.titleTv, "field 'titleTv'", TextView.class);
        carTrueFalseLawActivity.toolbar = (Toolbar) Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        carTrueFalseLawActivity.viewPager = (ViewPager) Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        carTrueFalseLawActivity.answerSwitchIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
        // bottomsheet is required because TrueFalseLawFragment.newInstance receives it for each
        // page.
        carTrueFalseLawActivity.bottomsheet = (BottomSheetLayout) Utils.findRequiredViewAsType(view, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
        carTrueFalseLawActivity.adViewBottom = (AdView) Utils.findRequiredViewAsType(view, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        // Reading target into a local lets the fields be cleared after target itself is nulled.
        CarTrueFalseLawActivity carTrueFalseLawActivity = this.target;
        if (carTrueFalseLawActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means a second unbind throws instead of running again.
        this.target = null;
        carTrueFalseLawActivity.mainRlyt = null;
        carTrueFalseLawActivity.tabs = null;
        carTrueFalseLawActivity.backIv = null;
        carTrueFalseLawActivity.titleTv = null;
        carTrueFalseLawActivity.toolbar = null;
        carTrueFalseLawActivity.viewPager = null;
        carTrueFalseLawActivity.answerSwitchIv = null;
        carTrueFalseLawActivity.bottomsheet = null;
        carTrueFalseLawActivity.adViewBottom = null;
    }
}
