/*
 * Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders),
 * which no registry serves. Written from the app's callers only: a plain list whose rows come
 * inside a WrapperView, with the header shown above the first row of each header id. The header
 * does not stick to the top while scrolling.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
                           boolean currentlySticky);
    }

    private OnHeaderClickListener headerClickListener;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerClickListener = listener;
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new WrapperAdapter(adapter));
    }

    /**
     * Hands out the wrapped adapter's rows inside WrapperViews and follows its data changes.
     */
    private class WrapperAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter delegate;

        WrapperAdapter(StickyListHeadersAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WrapperView wrapper = convertView instanceof WrapperView
                    ? (WrapperView) convertView : new WrapperView(getContext());
            View item = delegate.getView(position, wrapper.getItem(), wrapper);
            View header = null;
            final long headerId = delegate.getHeaderId(position);
            if (position == 0 || delegate.getHeaderId(position - 1) != headerId) {
                header = delegate.getHeaderView(position, wrapper.getHeader(), wrapper);
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (headerClickListener != null) {
                            // currentlySticky is always false here, since no header ever sticks;
                            // in the library it is true when the tapped header is the one pinned
                            // at the top.
                            headerClickListener.onHeaderClick(StickyListHeadersListView.this, v,
                                    position, headerId, false);
                        }
                    }
                });
            }
            wrapper.update(item, header);
            return wrapper;
        }
    }
}
