/*
 * Binds the eight view fields of MultiChoiceSignalActivity to views found in a source view by
 * resource id, and clears them again in unbind. The constructor and unbind touch the same eight
 * fields, so a field added to or removed from the activity needs a matching line in both places.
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

public class MultiChoiceSignalActivity_ViewBinding implements Unbinder {
    private MultiChoiceSignalActivity target;

    /**
     * The target is kept so unbind can reach it later. Each call passes the source view, a
     * resource id, a field label and the expected class for that field.
     */
    public MultiChoiceSignalActivity_ViewBinding(MultiChoiceSignalActivity target, View source) {
        this.target = target;

        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.titlebar_backIv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_titleTv, "field 'titleTv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.a_switch, "field 'answerSwitchIv'", ImageView.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        MultiChoiceSignalActivity target = this.target;
        // A second unbind call throws here because the first one already nulled target. The local
        // copy lets the fields still be cleared after this.target is reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
