/*
 * Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders),
 * which no registry serves. Written from the app's callers only.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A list adapter that also gives each row a header id and a header view. Rows with the same
 * header id stand together under one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
