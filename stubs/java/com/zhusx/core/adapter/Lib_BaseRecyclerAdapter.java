/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * A RecyclerView adapter over a list: the subclass names the row layout per view type and binds
 * each item to a _ViewHolder.
 */
package com.zhusx.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class Lib_BaseRecyclerAdapter<T> extends RecyclerView.Adapter<Lib_BaseRecyclerAdapter._ViewHolder> {
    private List<T> list;

    public Lib_BaseRecyclerAdapter() {
        this(null);
    }

    public Lib_BaseRecyclerAdapter(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    protected abstract void __bindViewHolder(_ViewHolder holder, int position, T item);

    /**
     * The row layout for a view type (the value of getItemViewType).
     */
    protected abstract int __getLayoutResource(int viewType);

    public List<T> getListData() {
        return list;
    }

    /**
     * Replaces the items (null: none) and redraws the list.
     */
    public void _setItemToUpdate(List<T> items) {
        list = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    /**
     * Removes all items and redraws the list.
     */
    public void _clearItemToUpdate() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public _ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(__getLayoutResource(viewType), parent, false);
        return new _ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(_ViewHolder holder, int position) {
        __bindViewHolder(holder, position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class _ViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        private final SparseArray<View> views = new SparseArray<>();

        public _ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        /**
         * The view with this id inside the row (looked up once).
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }
    }
}
