/*
 * Connects a MultiHomeActivity to nine views of its layout through ButterKnife, among them a
 * recycler view, a collapsing app bar setup, a bottom sheet and a bottom ad banner. The
 * constructor fills the activity's view fields from the given root, and unbind clears them again.
 * Unbind can do this only once per binding.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class MultiHomeActivity_ViewBinding implements Unbinder {
  private MultiHomeActivity target;

  /**
   * Fields are filled in the order below. If an id is missing from source, the lookup raises an
   * error naming that field, and the fields after it stay unset.
   */
  public MultiHomeActivity_ViewBinding(MultiHomeActivity target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.homeRlyt = Utils.findRequiredViewAsType(source, R.id.home_rlyt, "field 'homeRlyt'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flexibleImage = Utils.findRequiredViewAsType(source, R.id.flexible_image, "field 'flexibleImage'", ImageView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the member before clearing the fields marks the
    // binding as spent. A repeated unbind then hits the null check and throws instead of clearing
    // twice.
    MultiHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.homeRlyt = null;
    target.toolbar = null;
    target.flexibleImage = null;
    target.collapsingToolbar = null;
    target.appbarLayout = null;
    target.coordinatorLayout = null;
    target.bottomsheet = null;
    target.adViewBottom = null;
  }
}
