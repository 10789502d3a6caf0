/*
 * Generated ButterKnife binder for MockHistoryListActivity. The constructor looks up each bound
 * view by id in the source view and stores it in the matching activity field. unbind clears those
 * fields and can succeed only once.
 */
package net.cymero.driverlicense.acts;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class MockHistoryListActivity_ViewBinding implements Unbinder {
  private MockHistoryListActivity target;

  public MockHistoryListActivity_ViewBinding(MockHistoryListActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes it throw, and the
    // message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.main_rlyt, "field 'mainRlyt'", RelativeLayout.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.deleteMockHistoryIv = Utils.findRequiredViewAsType(source, R.id.delete_mock_history_iv, "field 'deleteMockHistoryIv'", ImageView.class);
    target.adViewBottom = Utils.findRequiredViewAsType(source, R.id.adViewBottom, "field 'adViewBottom'", AdView.class);
  }

  @Override
  public void unbind() {
    MockHistoryListActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.toolbar = null;
    target.recyclerview = null;
    target.mainRlyt = null;
    target.backIv = null;
    target.titleTv = null;
    target.deleteMockHistoryIv = null;
    target.adViewBottom = null;
  }
}
