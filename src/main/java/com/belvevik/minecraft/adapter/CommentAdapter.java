/*
 * RecyclerView adapter for comment rows, each a RequestParams whose comment text and date fill two
 * text views. setItems replaces the list and addItems appends a page; both redraw every row.
 */
package com.belvevik.minecraft.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvevik.minecraft.keys.CommentKeys;
import com.zombieer.minecraft.R;

import core.kit.lib.model.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private final Context context;
    /**
     * The adapter's own list: addAll copies in the references from callers' lists, so later
     * changes to those lists do not show here.
     */
    private final List<RequestParams> items = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RequestParams> data) {
        items.clear();
        addItems(data);
    }

    /**
     * notifyDataSetChanged redraws all rows even when only one page was appended, and it still
     * runs for an empty list.
     */
    public void addItems(List<RequestParams> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.comment_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RequestParams comment = items.get(position);
        // Missing keys show as empty text instead of leaving a recycled row's old values in place.
        holder.comment.setText(comment.getString(CommentKeys.KEY_COMMENT, ""));
        holder.date.setText(comment.getString(CommentKeys.KEY_COMMENT_DATE, ""));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView comment;
        TextView date;

        Holder(View view) {
            super(view);
            comment = view.findViewById(R.id.tvCommentText);
            date = view.findViewById(R.id.tvCommentDate);
        }
    }
}
