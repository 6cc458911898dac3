/*
 * RecyclerView adapter for item rows, each a RequestParams holding a name and a thumbnail. Each
 * new batch is shuffled before it is added. A tap starts DetailItemActivity with the item, the
 * adapter's name as the category and its type string.
 */
package com.belvevik.minecraft.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevik.minecraft.DetailItemActivity;
import com.belvevik.minecraft.MyApplication;
import com.belvevik.minecraft.keys.PostKeys;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zombieer.minecraft.R;

import core.kit.lib.model.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Items of a category; a tap opens the item's detail with the category name and the list type.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {
    protected final Context context;
    protected final List<RequestParams> items = new ArrayList<>();
    protected String name;
    /**
     * Sent as the "type" extra; subclasses overwrite it in their constructors.
     */
    protected String type = "list";

    public ItemAdapter(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Replaces all rows with a shuffled copy of data.
     */
    public void setShuffled(List<RequestParams> data) {
        items.clear();
        appendShuffled(data);
    }

    public void appendShuffled(List<RequestParams> data) {
        // Shuffling a copy leaves the caller's list in its order and mixes only the new batch.
        // Rows A, B plus a batch C, D, E give A, B followed by C, D, E in some order.
        List<RequestParams> shuffled = new ArrayList<>(data);
        Collections.shuffle(shuffled);
        items.addAll(shuffled);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RequestParams item = items.get(position);
        holder.name.setText(item.getString(PostKeys.KEY_NAME, ""));
        ImageLoader.getInstance().displayImage(item.getString(PostKeys.KEY_THUMBNAIL, ""), holder.thumbnail, MyApplication.defaultImageOptions());
        // The listener captures this row's item, so a recycled holder gets a new listener for its
        // new item on every bind.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailItemActivity.class);
            // Intent.putExtra accepts the item only as a Parcelable or Serializable value, so
            // RequestParams must be one of these.
            intent.putExtra("data", item);
            intent.putExtra("category", name);
            intent.putExtra("type", type);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        Holder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imgThumb);
            name = view.findViewById(R.id.tvName);
        }
    }
}
