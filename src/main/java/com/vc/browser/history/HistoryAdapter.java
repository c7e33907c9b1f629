/*
 * Shows browsing history records as list rows under sticky headers that read Today, Yesterday or
 * Earlier, and tracks a per-record selection used in edit mode. The header library calls
 * getHeaderId to group adjacent rows and getHeaderView to draw each group's header, and both read
 * headerItems. newView and bindView build and fill HistoryItem rows from the base class's items.
 * The selected flags live on the record objects themselves, so any code holding the same records
 * sees the same selection.
 */
package com.vc.browser.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.vc.browser.R;
import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.callback.EditModeListener;
import com.vc.browser.utils.DateUtils;
import com.vc.browser.utils.LogUtil;

import java.util.List;

/**
 * Headers read from headerItems, while selection reads the base class's items. Callers must give both
 * lists the same records in the same order.
 */
public class HistoryAdapter extends ListBaseAdapter<HistoryRecord> implements StickyListHeadersAdapter {

    private LayoutInflater         inflater;
    /**
     * Both keys are computed once in the constructor and compared with the first ten characters of
     * each record's ts, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss stamp. A record therefore
     * keeps the same header for the adapter's lifetime, even after the day changes.
     */
    private String                 todayKey;
    private String                 yesterdayKey;
    private boolean                selectMode;
    private List<HistoryRecord> headerItems;
    private HistoryItemListener    itemListener;
    private EditModeListener editModeListener;

    public HistoryAdapter(Context context, EditModeListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        todayKey = DateUtils.getTodayKey();
        yesterdayKey = DateUtils.getYesterdayKey();
        selectMode = false;
        editModeListener = listener;
    }

    public void setItemListener(HistoryItemListener listener) {
        itemListener = listener;
    }

    public void setHeaderItems(List<HistoryRecord> list) {
        headerItems = list;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.view_history_header, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // A ts shorter than ten characters throws StringIndexOutOfBoundsException here and in
        // getHeaderId.
        String dateKey = headerItems.get(position).ts.substring(0, 10);
        LogUtil.i("HistoryItemAdapter", "date=" + dateKey + " url=" + headerItems.get(position).url);
        if (dateKey.equals(todayKey)) {
            holder.titleView.setText(context.getString(R.string.today));
        } else if (dateKey.equals(yesterdayKey)) {
            holder.titleView.setText(context.getString(R.string.yesterday));
        } else {
            holder.titleView.setText(context.getString(R.string.earlier));
        }

        convertView.findViewById(R.id.root_header).setBackgroundResource(R.drawable.history_header_view_item);

        holder.titleView.setTextColor(convertView.getResources().getColor(R.color.common_font_color_selector_2));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Maps each row to 0 for today, 1 for yesterday and 2 for anything else. The list draws
        // one header per run of adjacent rows with equal ids, so records sorted newest first give
        // at most three headers.
        String dateKey = headerItems.get(position).ts.substring(0, 10);
        if (dateKey.equals(todayKey)) {
            return 0;
        } else if (dateKey.equals(yesterdayKey)) {
            return 1;
        }
        return 2;
    }

    @Override
    public View newView(Context context, HistoryRecord record, ViewGroup parent, int position) {
        // Listeners are attached only when a row is created, so a listener set later through
        // setItemListener does not reach rows that already exist.
        HistoryItem item = new HistoryItem(context);
        item.setListeners(itemListener, editModeListener);
        return item;
    }

    @Override
    public void bindView(View v, int position, HistoryRecord record) {
        HistoryItem item = (HistoryItem) v;
        item.bindRecord(record);
        item.setSelectMode(selectMode);
    }

    public void setSelectMode(boolean value) {
        // Entering or leaving select mode first clears every selection, so none carries over
        // between modes. setAllSelected already notifies when items exist, and this extra notify
        // still runs when the list is null.
        selectMode = value;
        setAllSelected(false);
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                items.get(i).selected = selected;
            }
            notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        // Returns false for a null list but true for an empty one, because the loop finds no
        // unselected record.
        boolean retValue = false;
        if (items != null) {
            retValue = true;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                HistoryRecord record = items.get(i);
                if (!record.selected) {
                    retValue = false;
                    break;
                }
            }
        }
        return retValue;
    }

    public boolean hasSelected() {
        // Returns false for a null or empty list, and stops at the first selected record.
        boolean retValue = false;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                HistoryRecord record = items.get(i);
                if (record.selected) {
                    retValue = true;
                    break;
                }
            }
        }
        return retValue;
    }

    /**
     * The view must be a HistoryItem made by newView; any other view throws ClassCastException.
     */
    public void onItemClick(View view) {
        ((HistoryItem) view).onItemClick();
    }

    public void onItemLongClick(View view) {
        ((HistoryItem) view).onItemLongClick();
    }

    class HeaderHolder {
        TextView titleView;
    }

}
