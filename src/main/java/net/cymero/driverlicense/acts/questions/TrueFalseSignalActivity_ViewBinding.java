/*
 * Wires the views of a TrueFalseSignalActivity layout into that activity's ButterKnife fields,
 * then releases them once. The constructor looks up nine views under source by resource id and
 * assigns each to its field, typed as the expected view class. unbind clears the stored activity
 * and then nulls each field. After that, callbacks that check for null, such as the ad failure
 * handler, skip their work.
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

public class TrueFalseSignalActivity_ViewBinding implements Unbinder {
  private TrueFalseSignalActivity target;

  /**
   * Every id must exist under source. The activity's fields must be reachable from this package,
   * because they are written directly.
   */
  public TrueFalseSignalActivity_ViewBinding(TrueFalseSignalActivity target, View source) {
    this.target = target;

    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", PagerSlidingTabStrip.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local so the field can be cleared before the views are released.
    TrueFalseSignalActivity target = this.target;
    // Calling unbind a second time finds target already null and throws, so each binding is
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first is what trips the check above on a repeat call. It also means
    // this object no longer keeps the activity reachable.
    this.target = null;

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
