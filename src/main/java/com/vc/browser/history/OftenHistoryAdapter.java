/*
 * Adapter over OftenHistoryItem rows that fills the list through replaceItems at construction and
 * on setData, binding title and URL text and a fill button for each row. Only the fill button is
 * wired here; taps on the rest of the row are left to whoever owns the list.
 */
package com.vc.browser.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.base.ListBaseAdapter;

import java.util.List;

/**
 * The often-visited rows of the search frame: title and URL, and a fill button that hands the
 * URL to the search box.
 */
public class OftenHistoryAdapter extends ListBaseAdapter<OftenHistoryItem> {

    private HistoryClickListener clickListener;

    public OftenHistoryAdapter(Context context, List<OftenHistoryItem> list, HistoryClickListener listener) {
        super(context);
        clickListener = listener;
        replaceItems(list);
    }

    public void setData(List<OftenHistoryItem> list) {
        replaceItems(list);
    }

    public OftenHistoryItem getHistoryItem(int position) {
        return getItem(position);
    }

    @Override
    public View newView(Context context, OftenHistoryItem item, ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.often_history_item, parent, false);
    }

    @Override
    public void bindView(View view, int position, final OftenHistoryItem item) {
        ((TextView) view.findViewById(R.id.often_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.often_url)).setText(item.getUrl());
        // Bound afresh each time with the current item, so a recycled row fills in its own URL.
        view.findViewById(R.id.often_fill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, since the constructor takes whatever it is given; then
                // the fill button does nothing.
                if (clickListener != null) {
                    clickListener.onRecordClick(item.getUrl());
                }
            }
        });
    }
}
