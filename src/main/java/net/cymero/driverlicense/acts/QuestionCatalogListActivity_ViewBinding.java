/*
 * Connects QuestionCatalogListActivity's annotated view fields to views in a given root and later
 * clears them. The constructor assigns each field through Utils.findRequiredViewAsType with the view id, a label naming
 * the field and the expected view class; unbind can run only once.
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

import net.cymero.driverlicense.R;

public class QuestionCatalogListActivity_ViewBinding implements Unbinder {
    private QuestionCatalogListActivity target;

    public QuestionCatalogListActivity_ViewBinding(QuestionCatalogListActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.mainRlyt = Utils.findRequiredViewAsType(source, R.id.mainRlyt, "field 'mainRlyt'", RelativeLayout.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'backIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    }

    /**
     * Clears the target reference first, so a second call throws IllegalStateException, then nulls
     * every bound field.
     */
    @Override
    public void unbind() {
        QuestionCatalogListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerview = null;
        target.mainRlyt = null;
        target.backIv = null;
        target.titleTv = null;
    }
}
