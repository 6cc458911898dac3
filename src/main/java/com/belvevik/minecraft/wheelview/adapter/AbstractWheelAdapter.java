/*
 * Base for wheel adapters: it holds the item list as given and leaves the drawing of each slot to
 * subclasses.
 */
package com.belvevik.minecraft.wheelview.adapter;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Supplies the slots of a wheel: one drawable per item, in list order.
 */
public abstract class AbstractWheelAdapter<T> {
    private final List<T> items;

    public AbstractWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        // A null list counts as no slots, so the wheel draws nothing.
        return this.items == null ? 0 : this.items.size();
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    public abstract Drawable getDrawable(int position);
}
