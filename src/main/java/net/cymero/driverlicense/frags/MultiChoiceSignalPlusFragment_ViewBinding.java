/*
 * Fills the fragment's recyclerview field from the R.id.recyclerview view when constructed and
 * clears it in unbind. The required lookup fails if the layout has no such view. unbind works only
 * once: it nulls the target, so a second call throws.
 */
package net.cymero.driverlicense.frags;

import butterknife.internal.Utils;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

public class MultiChoiceSignalPlusFragment_ViewBinding implements Unbinder {
  private MultiChoiceSignalPlusFragment target;

  @UiThread
  public MultiChoiceSignalPlusFragment_ViewBinding(MultiChoiceSignalPlusFragment target,
      View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MultiChoiceSignalPlusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
