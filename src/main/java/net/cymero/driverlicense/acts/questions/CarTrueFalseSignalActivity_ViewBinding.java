/*
 * Generated binder that copies views from a source view into CarTrueFalseSignalActivity's
 * package-private fields and clears them again on unbind.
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
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

public class CarTrueFalseSignalActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind call sees null and throws.
   */
  private CarTrueFalseSignalActivity target;

  public CarTrueFalseSignalActivity_ViewBinding(CarTrueFalseSignalActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type; a missing or mistyped
    // view fails with an exception naming the field, so the layout must contain all nine ids.
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    CarTrueFalseSignalActivity target = this.target;
    // The reference is cleared before the fields, so this guard fires on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so the activity no longer holds the old view
    // hierarchy.
    target.mainRlyt = null;
    target.tabs = null;
    target.backIv = null;
    target.titleTv = null;
    target.toolbar = null;
    target.viewPager = null;
    target.answerSwitchIv = null;
    target.bottomsheet = null;
    target.adViewBottom = null;
  }
}
