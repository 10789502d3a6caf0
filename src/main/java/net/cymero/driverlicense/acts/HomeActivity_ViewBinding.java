/*
 * Connects HomeActivity's view fields to the views under a given root. The constructor looks up
 * each required id with the expected type and assigns it to the target activity. unbind nulls
 * those fields and drops the target, so the activity no longer holds the views; it may be called
 * only once.
 */
package net.cymero.driverlicense.acts;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.cymero.driverlicense.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field it fills and the class the view must have.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.homeRlyt = Utils.findRequiredViewAsType(source, R.id.home_rlyt, "field 'homeRlyt'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flexibleImage = Utils.findRequiredViewAsType(source, R.id.flexible_image, "field 'flexibleImage'", ImageView.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A repeated unbind throws, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.homeRlyt = null;
    target.toolbar = null;
    target.flexibleImage = null;
    target.collapsingToolbar = null;
    target.appbarLayout = null;
    target.coordinatorLayout = null;
  }
}
