/*
 * ButterKnife binding that looks up MultiChoiceLawFragment's RecyclerView by id when the fragment
 * binds, and clears the field again on unbind.
 */
package net.cymero.driverlicense.frags;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cymero.driverlicense.R;

public class MultiChoiceLawFragment_ViewBinding implements Unbinder {
  private MultiChoiceLawFragment target;

  public MultiChoiceLawFragment_ViewBinding(MultiChoiceLawFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MultiChoiceLawFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
