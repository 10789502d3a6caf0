/*
 * Fills seven view fields of a MockResultActivity from one root view, each looked up by id and
 * cast to its field's type, and unbind later releases them so the activity no longer holds those
 * views.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

/**
 * Binds the views of MockResultActivity from a root view and clears them again on unbind.
 */
public class MockResultActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fields; null afterwards marks the bindings as cleared.
   */
  private MockResultActivity target;

  public MockResultActivity_ViewBinding(MockResultActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes binding fail, and the
    // quoted field name is what that failure reports.
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    MockResultActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Forgotten before the fields are cleared, so any later call meets the check above.
    this.target = null;

    target.mainRlyt = null;
    target.recyclerview = null;
    target.backIv = null;
    target.titleTv = null;
    target.toolbar = null;
    target.bottomsheet = null;
    target.adViewBottom = null;
  }
}
