/*
 * Connects the activity's view fields to views in the inflated layout and later clears them. The
 * constructor looks up each field by resource id in source, and ButterKnife fails if a view is
 * missing or has another type, so the layout must contain all eight. unbind sets every field to
 * null and clears the stored target.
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

public class CarMultiChoiceSignalActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which also marks the bindings as cleared.
   */
  private CarMultiChoiceSignalActivity target;

  public CarMultiChoiceSignalActivity_ViewBinding(CarMultiChoiceSignalActivity target, View source) {
    this.target = target;

    target.mainRlyt = (RelativeLayout)Utils.findRequiredViewAsType(source, 2131362223, "field 'mainRlyt'", RelativeLayout.class);
    target.tabs = (PagerSlidingTabStrip)Utils.findRequiredViewAsType(source, 2131362490, "field 'tabs'", PagerSlidingTabStrip.class);
    target.backIv = (ImageView)Utils.findRequiredViewAsType(source, 2131361919, "field 'backIv'", ImageView.class);
    target.titleTv = (TextView)Utils.findRequiredViewAsType(source, 2131362537, "field 'titleTv'", TextView.class);
    target.toolbar = (Toolbar)Utils.findRequiredViewAsType(source, 2131362544, "field 'toolbar'", Toolbar.class);
    target.viewPager = (ViewPager)Utils.findRequiredViewAsType(source, 2131362572, "field 'viewPager'", ViewPager.class);
    target.answerSwitchIv = (ImageView)Utils.findRequiredViewAsType(source, 2131361904, "field 'answerSwitchIv'", ImageView.class);
    target.adViewBottom = (AdView)Utils.findRequiredViewAsType(source, 2131361885, "field 'adViewBottom'", AdView.class);
  }


  @Override
  public void unbind()
  {
    CarMultiChoiceSignalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call to unbind hits the check above and throws.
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
