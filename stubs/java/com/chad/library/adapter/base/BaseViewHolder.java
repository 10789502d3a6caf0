/*
 * Stand-in for BaseViewHolder of BaseRecyclerViewAdapterHelper 2.x (not served here), written
 * from what this app calls. A RecyclerView row holder that finds (and remembers) the row's child
 * views by id, sets their text, image and text colour, and registers child views whose clicks and
 * long clicks go to the owning BaseQuickAdapter's child listeners with the data position.
 */
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    /** Set by the adapter that created this row holder. */
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** The row's child view with viewId, or null if the row has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
    }

    public void setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
    }

    /** Clicks on the child view go to the adapter's OnItemChildClickListener. */
    public void addOnClickListener(int viewId) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (adapter.onItemChildClickListener == null || position == RecyclerView.NO_POSITION) return;
                adapter.onItemChildClickListener.onItemChildClick(adapter, v, position - adapter.getHeaderLayoutCount());
            }
        });
    }

    /** Long clicks on the child view go to the adapter's OnItemChildLongClickListener. */
    public void addOnLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                if (adapter.onItemChildLongClickListener == null || position == RecyclerView.NO_POSITION) return false;
                return adapter.onItemChildLongClickListener.onItemChildLongClick(adapter, v, position - adapter.getHeaderLayoutCount());
            }
        });
    }
}
