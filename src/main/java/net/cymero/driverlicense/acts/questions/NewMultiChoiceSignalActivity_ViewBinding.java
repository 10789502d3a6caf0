/*
 * Assigns eight views from a root view to the @BindView fields of a NewMultiChoiceSignalActivity,
 * and resets them on unbind. Each field is filled through Utils.findRequiredViewAsType with its resource id, a field
 * description and the expected class. unbind nulls the same eight fields.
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

public class NewMultiChoiceSignalActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings are cleared.
     */
    private NewMultiChoiceSignalActivity target;

    public NewMultiChoiceSignalActivity_ViewBinding(NewMultiChoiceSignalActivity target, View source) {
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
        NewMultiChoiceSignalActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainRlyt = null;
        target.tabs = null;
        target.backIv = null;
        target.titleTv = null;
        target.toolbar = null;
        target.viewPager = null;
        target.answerSwitchIv = null;
        // After this line the activity's adViewBottom is null, which is why its ad callback checks
        // for null before using it.
        target.adViewBottom = null;
    }
}
