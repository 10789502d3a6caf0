/*
 * Connects ErrorTrapQuestionsActivity's view fields to the views under a given root. The
 * constructor looks up each required id with the expected type and assigns it to the target.
 * unbind nulls the same fields and forgets the target, so it can run only once.
 */
package net.cymero.driverlicense.acts;

import butterknife.internal.Utils;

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

public class ErrorTrapQuestionsActivity_ViewBinding implements Unbinder {
  private ErrorTrapQuestionsActivity target;

  public ErrorTrapQuestionsActivity_ViewBinding(ErrorTrapQuestionsActivity target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field it fills, along with the type the view
    // must have.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.answerSwitchIv = Utils.findRequiredViewAsType(source, R.id.answer_switch_iv, "field 'answerSwitchIv'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.ad_view_bottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    ErrorTrapQuestionsActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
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
