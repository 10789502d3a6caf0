/*
 * Copies eight views out of a root view into the matching fields of a
 * NewCarMultipleChoiceLawActivity, and clears them again on request. The constructor fills every
 * field at once, each through Utils.findRequiredViewAsType with the view's resource id, a field description and the
 * expected class. unbind later sets the same eight fields back to null.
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

public class NewCarMultipleChoiceLawActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private NewCarMultipleChoiceLawActivity target;

    public NewCarMultipleChoiceLawActivity_ViewBinding(NewCarMultipleChoiceLawActivity target, View source) {
        this.target = target;

        target.mainRlyt = Utils.findRequiredViewAsType(source, 2131362223, "field 'mainRlyt'", RelativeLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, 2131362490, "field 'tabs'", PagerSlidingTabStrip.class);
        target.backIv = Utils.findRequiredViewAsType(source, 2131361919, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, 2131362537, "field 'titleTv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, 2131362544, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, 2131362572, "field 'viewPager'", ViewPager.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, 2131361904, "field 'answerSwitchIv'", ImageView.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, 2131361885, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        NewCarMultipleChoiceLawActivity target = this.target;
        // A second unbind call fails here, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding lets go of the activity while the fields are
        // reset through the local copy.
        this.target = null;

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
