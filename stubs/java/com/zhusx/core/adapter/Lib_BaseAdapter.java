/*
 * Stand-in for the com.zhusx.core helper library: written for this project from its callers.
 * A ListView adapter over a list: the subclass builds each row, reusing rows through ViewHolder.
 */
package com.zhusx.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class Lib_BaseAdapter<T> extends BaseAdapter {
    private List<T> list = new ArrayList<>();

    public abstract View getView(LayoutInflater inflater, T item, int position, View convertView, ViewGroup parent);

    /**
     * Replaces the items (null: none) and redraws the list.
     */
    public void _setItemToUpdate(List<T> items) {
        list = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    /**
     * The holder of convertView, or of a new row inflated from layoutId when there is none to reuse.
     */
    public ViewHolder _getViewHolder(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(LayoutInflater.from(parent.getContext()), getItem(position), position, convertView, parent);
    }

    public static class ViewHolder {
        public final View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public void setText(int id, String text) {
            ((TextView) rootView.findViewById(id)).setText(text);
        }
    }
}
