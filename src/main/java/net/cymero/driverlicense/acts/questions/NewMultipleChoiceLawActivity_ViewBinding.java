/*
 * Connects NewMultipleChoiceLawActivity's annotated view fields to views found in an inflated
 * layout, and clears them again. The constructor fills every field by id from the given root view.
 * unbind nulls those fields and the stored activity, and a second unbind throws because the
 * activity reference is already gone.
 */
package net.cymero.driverlicense.acts.questions;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

public class NewMultipleChoiceLawActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards; that null marks the bindings as cleared.
     */
    private NewMultipleChoiceLawActivity activity;

    public NewMultipleChoiceLawActivity_ViewBinding(NewMultipleChoiceLawActivity activity, View view) {
        this.activity = activity;
        // Each lookup takes the root view, an id, a label naming the field and the expected class.
        // The result is cast to the field's type.
        activity.mainRlyt = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        activity.tabs = (PagerSlidingTabStrip) Utils.findRequiredViewAsType(view, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        activity.backIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.backIv, "field 'backIv'", ImageView.class);
        activity.titleTv = (TextView) Utils.findRequiredViewAsType(view, R.id.titleTv, "field 'titleTv'", TextView.class);
        activity.toolbar = (Toolbar) Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The viewPager field is bound to the view whose id is pager, not viewPager.
        activity.viewPager = (ViewPager) Utils.findRequiredViewAsType(view, R.id.pager, "field 'viewPager'", ViewPager.class);
        activity.answerSwitchIv = (ImageView) Utils.findRequiredViewAsType(view, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
        activity.adViewBottom = (AdView) Utils.findRequiredViewAsType(view, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        // The target is copied first so the field can be cleared before the views are released.
        NewMultipleChoiceLawActivity target = this.activity;
        if (target == null) {
            // Reached on a second unbind, after the first call has already nulled the activity.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.mainRlyt = null;
            target.tabs = null;
            target.backIv = null;
            target.titleTv = null;
            target.toolbar = null;
            target.viewPager = null;
            target.answerSwitchIv = null;
            target.adViewBottom = null;
        }
    }
}
