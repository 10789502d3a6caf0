/*
 * Connects the picture-option signal activity's eight view fields to views under a root view,
 * looking up each one by id and casting it to the field's declared type. Every lookup is required,
 * so binding fails if the layout lacks any of them. unbind sets the fields back to null and forgets
 * the activity, and calling it twice throws.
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

public class NewCarMultiChoiceSignalPlusActivity_ViewBinding implements Unbinder {
    private NewCarMultiChoiceSignalPlusActivity target;

    public NewCarMultiChoiceSignalPlusActivity_ViewBinding(NewCarMultiChoiceSignalPlusActivity target,
            View source) {
        this.target = target;

        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answerSwitchIv, "field 'answerSwitchIv'", ImageView.class);
        target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
    }

    @Override
    public void unbind() {
        NewCarMultiChoiceSignalPlusActivity target = this.target;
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
