/*
 * Puts the RecyclerView found under the given root view into the fragment's recyclerview field,
 * and unbind clears that field again.
 */
package net.cymero.driverlicense.frags;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

import butterknife.internal.Utils;

public class TrueFalseSignalFragment_ViewBinding implements Unbinder {
  private TrueFalseSignalFragment target;

  public TrueFalseSignalFragment_ViewBinding(TrueFalseSignalFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or is not a RecyclerView; the text names the field in that
    // error.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TrueFalseSignalFragment target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}
