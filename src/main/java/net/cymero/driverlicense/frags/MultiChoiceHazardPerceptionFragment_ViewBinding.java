/*
 * Fills the fragment's recyclerview field from the inflated view, failing if that id is missing or
 * not a RecyclerView, and clears it on unbind. The fragment keeps this as its Unbinder and calls
 * unbind in onDestroyView.
 */
package net.cymero.driverlicense.frags;

import butterknife.internal.Utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.cymero.driverlicense.R;

public class MultiChoiceHazardPerceptionFragment_ViewBinding implements Unbinder {
    private MultiChoiceHazardPerceptionFragment target;

    public MultiChoiceHazardPerceptionFragment_ViewBinding(MultiChoiceHazardPerceptionFragment target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MultiChoiceHazardPerceptionFragment target = this.target;
        // target is nulled after the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
    }
}
