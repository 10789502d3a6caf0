/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): a list row that tells the
 * multi-type adapter which item layout it uses.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
