/*
 * Fills TrueFalseLawFragment's recyclerview field from the required R.id.recyclerview view on
 * construction and nulls it in unbind. The target reference is cleared on the first unbind, so a
 * second call throws instead of running twice.
 */
package net.cymero.driverlicense.frags;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

public class TrueFalseLawFragment_ViewBinding implements Unbinder {
  private TrueFalseLawFragment target;

  @UiThread
  public TrueFalseLawFragment_ViewBinding(TrueFalseLawFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TrueFalseLawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
