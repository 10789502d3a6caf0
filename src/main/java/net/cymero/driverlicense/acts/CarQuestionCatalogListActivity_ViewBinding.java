/*
 * Connects CarQuestionCatalogListActivity's view fields to the views of its inflated layout, and
 * later releases them. The constructor fills the five fields from the view tree. unbind() nulls
 * them and may succeed only once.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class CarQuestionCatalogListActivity_ViewBinding implements Unbinder {
  private CarQuestionCatalogListActivity target;

  /**
   * Each required lookup fails with an error naming the quoted field if its id is missing under
   * source or the view has another type.
   */
  public CarQuestionCatalogListActivity_ViewBinding(CarQuestionCatalogListActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // this.target is cleared before the fields, so any further unbind() call throws instead of
    // repeating the work.
    CarQuestionCatalogListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerview = null;
    target.mainRlyt = null;
    target.backIv = null;
    target.titleTv = null;
  }
}
