/*
 * A list adapter for stored system news that tracks a set of checked rows for edit mode. A tap on
 * a row either toggles its check or opens the news page. Bulk mark-read and delete copy the
 * checked set and run the store call on the worker thread through runOnStore. Only on success do
 * they update the in-memory rows, on the main thread. The worker thread gets its own copy of the
 * selection, and selection changes are reported through OnSelectionChangeListener.
 */
package com.vc.browser.push;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.common.ui.CommonCheckBox1;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.vclibrary.bean.db.SystemNews;
import com.vc.browser.vclibrary.db.DatabaseHelperProvider;
import com.vc.browser.vclibrary.db.NewsDao;
import com.vc.browser.vclibrary.db.NewsDaoFactory;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The rows of SystemNewsListActivity. Outside edit mode a tap opens the news page and marks the
 * row read; in edit mode a tap checks or unchecks the row. Store work runs on the worker thread,
 * and its results and the OperationCallback come back on the main thread.
 */
public class SystemNewsAdapter extends ListBaseAdapter<SystemNews> {

    /**
     * Called after a row is toggled, after setAllChecked and after a delete, with values derived
     * from the checked set.
     */
    public interface OnSelectionChangeListener {
        /** Whether every row is checked (false also when none is). */
        void onSelectAllChanged(boolean enable);

        /** Whether any row is checked. */
        void onSelectionEnabledChanged(boolean enable);
    }

    /** The list screen reacts to no edit-mode event of the adapter. */
    public interface OnEditModeListener {
    }

    /** The list screen reacts to no data event of the adapter. */
    public interface OnDataChangeListener {
    }

    /**
     * The result of a bulk store call. Both methods run on the main thread, and onError receives
     * the SQLException the store threw.
     */
    public interface OperationCallback {
        void onSuccess();

        void onError(SQLException e);
    }

    /**
     * Locale.US keeps the digits Western whatever the device locale; the time zone is the device's
     * own.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    /**
     * Holds the SystemNews objects themselves, so membership depends on SystemNews equals and
     * hashCode. The set is emptied whenever the data is replaced.
     */
    private final Set<SystemNews> checked = new HashSet<>();
    /**
     * This flag only switches the checkbox display and what a tap does. The checked set is kept
     * when it changes.
     */
    private boolean editMode;

    private OnSelectionChangeListener selectionListener;
    private OnEditModeListener editModeListener;
    private OnDataChangeListener dataChangeListener;

    public SystemNewsAdapter(Context context) {
        super(context);
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    public void setOnEditModeListener(OnEditModeListener listener) {
        editModeListener = listener;
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    public void setData(List<SystemNews> newsList) {
        // Old checks are dropped first, so none of them refers to a row that is no longer in the
        // list.
        checked.clear();
        replaceItems(newsList);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Redraws every row so the checkboxes appear or vanish.
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean check) {
        checked.clear();
        if (check) {
            // items is the base adapter's list, so checking all copies every current row into the
            // set.
            checked.addAll(items);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Checks every row, or unchecks them all when every row is already checked.
     */
    public void toggleSelectAll() {
        // For example, with 3 rows and 2 checked, every row gets checked; with 3 of 3 checked,
        // every row gets unchecked. With no rows, 0 equals 0, so the call unchecks and nothing
        // stays checked.
        setAllChecked(checked.size() != getCount());
    }

    public void markSelectedAsRead(final OperationCallback callback) {
        // The selection is copied before the worker thread starts, so taps made during the store
        // call don't change which rows are written.
        final List<SystemNews> selected = new ArrayList<>(checked);
        runOnStore(true, selected, new Runnable() {
            @Override
            public void run() {
                for (SystemNews news : selected) {
                    // The read flag is set on the in-memory rows only after the store succeeded;
                    // the unread dots clear on the next redraw.
                    news.read = true;
                }
                checked.clear();
                notifyDataSetChanged();
                callback.onSuccess();
            }
        }, callback);
    }

    public void deleteSelected(final OperationCallback callback) {
        final List<SystemNews> selected = new ArrayList<>(checked);
        runOnStore(false, selected, new Runnable() {
            @Override
            public void run() {
                // removeAll drops the rows from the list and, like the set, matches them by
                // equals.
                items.removeAll(selected);
                checked.clear();
                notifyDataSetChanged();
                // Reported because both the checked set and the row count changed; the listener
                // sees nothing checked.
                notifySelection();
                callback.onSuccess();
            }
        }, callback);
    }

    /**
     * Marks the rows read, or deletes them, on the worker thread; then runs done, or tells the
     * callback the error, on the main thread.
     */
    private void runOnStore(final boolean markRead, final List<SystemNews> selected, final Runnable done,
                            final OperationCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (markRead) {
                        newsDao().markRead(selected);
                    } else {
                        newsDao().delete(selected);
                    }
                } catch (final SQLException e) {
                    LogUtil.e(e);
                    TaskRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                    return;
                }
                // done runs on the main thread because it touches the adapter and the callback.
                TaskRunner.postToMain(done);
            }
        });
    }

    private NewsDao newsDao() throws SQLException {
        // A new DAO is made for each store call.
        return NewsDaoFactory.create(DatabaseHelperProvider.getHelper(context));
    }

    private void notifySelection() {
        if (selectionListener != null) {
            // "All checked" requires at least one check, so an empty list reports false rather
            // than true.
            selectionListener.onSelectAllChanged(!checked.isEmpty() && checked.size() == getCount());
            selectionListener.onSelectionEnabledChanged(!checked.isEmpty());
        }
    }

    @Override
    public View newView(Context context, SystemNews item, ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; the view is not attached to it here.
        return LayoutInflater.from(context).inflate(R.layout.item_system_news, parent, false);
    }

    @Override
    public void bindView(View view, int position, final SystemNews item) {
        ((TextView) view.findViewById(R.id.news_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.news_date)).setText(item.date == null ? "" : dateFormat.format(item.date));
        // The dot is made invisible rather than gone, so it keeps its space and titles line up
        // whether a row is read or not.
        view.findViewById(R.id.news_unread).setVisibility(item.read ? View.INVISIBLE : View.VISIBLE);
        CommonCheckBox1 checkBox = (CommonCheckBox1) view.findViewById(R.id.news_check);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Set on every bind because row views are reused for other items.
        checkBox.setChecked(checked.contains(item));
        // Each bind creates a new listener that captures this row's item. editMode is read when
        // the row is tapped, not when it is bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // remove returns false when the row was unchecked, so this one call toggles: a
                    // checked row is removed and an unchecked one is added.
                    if (!checked.remove(item)) {
                        checked.add(item);
                    }
                    notifyDataSetChanged();
                    notifySelection();
                } else {
                    openNews(item);
                }
            }
        });
    }

    private void openNews(final SystemNews item) {
        Intent intent = new Intent(context, ShowNotificationActivity.class);
        intent.putExtra("system_content_url", item.url);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The row is marked read in memory at once, so its dot clears immediately. The store write
        // follows on the worker thread, and a failure there is only logged.
        if (!item.read) {
            item.read = true;
            notifyDataSetChanged();
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        newsDao().markRead(Collections.singletonList(item));
                    } catch (SQLException e) {
                        LogUtil.e(e);
                    }
                }
            });
        }
    }
}
