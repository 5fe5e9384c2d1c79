/*
 * Wraps an inflated list row so an adapter can look up child views by id and set their text,
 * images, backgrounds, tags, visibility and click listeners in chained calls. Every setter goes
 * through getView, which caches each lookup, so binding the same row again skips findViewById.
 */
package com.melvenex.beldaro.widget.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View itemView;
    private SparseArray<View> views;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<View>();
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply while RecyclerView
     * stays in charge of adding the row.
     */
    public static CommonViewHolder create(Context context, ViewGroup parent, int viewId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View itemView = layoutInflater.inflate(viewId, parent, false);
        return new CommonViewHolder(context, itemView);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The cast is unchecked: the caller's target type picks T, and a mismatch shows up as a
     * ClassCastException where the result is assigned. An id that is not found stores null, which
     * SparseArray.get returns as a miss, so it is looked up again on the next call.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public CommonViewHolder setText(int viewId, String text) {
        // A view under this id that is not a TextView throws a ClassCastException here.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public CommonViewHolder setBackground(int viewId, Drawable drawable) {
        View view = getView(viewId);
        view.setBackground(drawable);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int viewId, int resdId){
        View view = getView(viewId);
        view.setBackgroundResource(resdId);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        View view = getView(viewId);
        ImageView iv = (ImageView) view;
        iv.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they give up their space in the layout instead of leaving a
        // gap.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setItemClickListener(View.OnClickListener listener) {
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
        return this;
    }
}
