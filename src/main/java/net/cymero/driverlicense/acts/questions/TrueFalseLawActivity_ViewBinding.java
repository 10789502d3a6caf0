/*
 * Connects the views of a TrueFalseLawActivity layout to that activity's fields, then disconnects
 * them once. The constructor looks up nine views under the given source view by resource id and
 * stores each one in the matching field, typed as the class it is expected to be. unbind undoes
 * this a single time: it drops its own reference to the activity and sets every bound field back
 * to null.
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

public class TrueFalseLawActivity_ViewBinding implements Unbinder {
  private TrueFalseLawActivity target;

  /**
   * The target's fields are written directly, so it must expose fields with exactly these names
   * and types. Each id must resolve inside source.
   */
  public TrueFalseLawActivity_ViewBinding(TrueFalseLawActivity target, View source) {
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
    // The target is copied to a local because the field is cleared before the activity's views are
    // released.
    TrueFalseLawActivity target = this.target;
    // A second call finds target already null and throws, so a binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes any repeat call fail the check above. It also
    // stops this object from keeping the activity reachable.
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
