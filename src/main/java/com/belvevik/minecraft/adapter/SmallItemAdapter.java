/*
 * ItemAdapter variant named "related" with type "smalllisst". Its setItems and addItems keep
 * server order instead of shuffling.
 */
package com.belvevik.minecraft.adapter;

import android.content.Context;

import core.kit.lib.model.RequestParams;

import java.util.List;

/**
 * Related items under a detail screen, in server order; each opens its own detail as "smalllisst".
 */
public class SmallItemAdapter extends ItemAdapter {

    public SmallItemAdapter(Context context) {
        super(context, "related");
        type = "smalllisst";
    }

    /**
     * Replaces the rows and keeps the given order.
     */
    public void setItems(List<RequestParams> data) {
        items.clear();
        addItems(data);
    }

    /**
     * Appends the batch and redraws every row, the same as the parent's batch methods without the
     * shuffle.
     */
    public void addItems(List<RequestParams> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }
}
