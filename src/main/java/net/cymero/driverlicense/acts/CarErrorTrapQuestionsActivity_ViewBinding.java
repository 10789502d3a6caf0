/*
 * Connects CarErrorTrapQuestionsActivity's view fields to the views in an inflated layout, and
 * later clears them. The constructor looks up each view by its id under the given root and assigns
 * it to the matching field of the activity. unbind() drops the activity reference and then nulls
 * every field, so it can be called only once per binding.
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

public class CarErrorTrapQuestionsActivity_ViewBinding implements Unbinder {
  private CarErrorTrapQuestionsActivity target;

  /**
   * Each lookup searches the tree below source. The quoted field name is used in the error that is
   * thrown when a view is missing or has another type. So the layout must contain all eight ids.
   */
  public CarErrorTrapQuestionsActivity_ViewBinding(CarErrorTrapQuestionsActivity target,
      View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    // Copying the reference into a local variable and clearing this.target first makes a second
    // call fail with the exception below, instead of clearing fields twice.
    CarErrorTrapQuestionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.answerSwitchIv = null;
    target.toolbar = null;
    target.recyclerview = null;
    target.mainRlyt = null;
    target.bottomsheet = null;
    target.adViewBottom = null;
  }
}
