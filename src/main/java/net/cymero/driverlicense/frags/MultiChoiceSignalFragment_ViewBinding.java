/*
 * ButterKnife binding that looks up MultiChoiceSignalFragment's RecyclerView by id when the
 * fragment binds, and clears the field on unbind.
 */
package net.cymero.driverlicense.frags;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cymero.driverlicense.R;

public class MultiChoiceSignalFragment_ViewBinding implements Unbinder {
  private MultiChoiceSignalFragment target;

  public MultiChoiceSignalFragment_ViewBinding(MultiChoiceSignalFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MultiChoiceSignalFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
