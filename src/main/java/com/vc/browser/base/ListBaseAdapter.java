/*
 * Generic BaseAdapter over a List, with subclasses supplying newView and bindView. A dataValid
 * flag gates the data: while it is false, getCount reports 0 and getItem returns null. setItems
 * refills the held list in place, replaceItems swaps the reference, and either one marks the data
 * invalid when given null.
 */
package com.vc.browser.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * False until a non-null list is given, and false again after null is passed to setItems or
     * replaceItems.
     */
    protected boolean dataValid;
    protected List<T> items;

    public ListBaseAdapter(Context c) {
        context = c;
        dataValid = false;
    }

    public void setItems(List<T> items) {
        if (items != null) {
            dataValid = true;
            // An existing list is refilled in place, so the first list given stays the one held
            // and later lists are only copied into it; the held list itself is kept as it is.
            if (this.items != null && this.items != items) {
                this.items.clear();
                this.items.addAll(items);
            } else {
                this.items = items;
            }
            notifyDataSetChanged();
        } else {
            dataValid = false;
            notifyDataSetInvalidated();
        }
    }

    /**
     * Does not check dataValid; an out-of-range position throws from the List.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setItems, this keeps the caller's list itself, so later changes the caller makes to
     * it show up here.
     */
    public void replaceItems(List<T> items) {
        if (items != null) {
            dataValid = true;
            this.items = items;
            notifyDataSetChanged();
        } else {
            dataValid = false;
            notifyDataSetInvalidated();
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        if (dataValid && items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public T getItem(int position) {
        if (dataValid && items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are removed.
        return dataValid && items != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Callers must only ask for views while the data is valid and the position lies within 0
        // to size - 1; otherwise this throws.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the data is valid");
        }
        if (position < 0 || position >= items.size()) {
            throw new IllegalStateException("couldn't get view at this position " + position);
        }
        T item = items.get(position);
        View view;
        // newView runs only when there is no recycled view; bindView runs on every call, so it
        // must reset all per-item state.
        if (convertView == null) {
            view = newView(context, item, parent, getItemViewType(position));
        } else {
            view = convertView;
        }
        bindView(view, position, item);
        return view;
    }

    public abstract View newView(Context context, T item, ViewGroup parent, int viewType);

    public abstract void bindView(View view, int position, T item);
}
