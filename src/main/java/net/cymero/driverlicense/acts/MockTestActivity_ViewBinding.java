/*
 * Connects a MockTestActivity to eight views of its layout through ButterKnife. The constructor
 * looks up each view by id under the given root and stores it in the activity's field, and unbind
 * later sets those same fields back to null. Construction must come before unbind, and unbind
 * works once per instance.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import net.cymero.driverlicense.viewpager.CustomViewPager;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class MockTestActivity_ViewBinding implements Unbinder {
  private MockTestActivity target;

  /**
   * Each lookup searches source for the id and casts the view to the named class. The quoted text
   * names the field in the error raised when the id is absent, so the layout must hold all eight
   * ids.
   */
  public MockTestActivity_ViewBinding(MockTestActivity target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.finishIv = Utils.findRequiredViewAsType(source, R.id.finish_iv, "field 'finishIv'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    MockTestActivity target = this.target;
    // A second call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.finishIv = null;
    target.toolbar = null;
    target.viewPager = null;
    target.mainRlyt = null;
    target.adViewBottom = null;
  }
}
