/*
 * Hosts the browsing-history list in a sticky-header list, loads records from HistoryManager in
 * the background and switches between a browse layout and an edit layout with a bottom bar for
 * check-all, delete and done. setup has to run first because it inflates the layout, finds the
 * views and creates the adapter that every other method uses; onDetach removes the view from
 * HistoryManager's listeners. Loaded records come back through HistoryQueryCallback, which refills
 * the adapter on the main thread, leaves edit mode and updates the empty state. Mode 2 lists
 * visited pages and offers a trash button to clear them; other modes list the full history.
 */
package com.vc.browser.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.emilsjolander.components.stickylistheaders.WrapperView;
import com.vc.browser.R;
import com.vc.browser.callback.EditModeListener;
import com.vc.browser.callback.HistoryDataCallback;
import com.vc.browser.common.ui.CommonBottomBar3;
import com.vc.browser.common.ui.ConfirmDialog;
import com.vc.browser.library.utils.CollectionUtils;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ActivityHelper;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.ToastManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryView extends LinearLayout implements HistoryCallback {
    private View editLayout;
    private View editButton;
    private View trashButton;
    private View emptyView;
    private View titleView;
    private View topSeparator;
    private View separatorLine;

    private HistoryItemListener actionListener;
    private EditModeListener editModeListener;

    private StickyListHeadersListView listView;
    private HistoryAdapter adapter;
    private CommonBottomBar3 bottomBar;
    private RelativeLayout background;
    private HistoryChangeListener changeListener;
    /**
     * Mode 2 queries visited records and shows the trash button; mode 1 shows the empty view on a
     * coloured background when nothing is loaded. Any other value queries full history but, when
     * empty, shows the title and separators like mode 2.
     */
    private int mode = 1;

    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The layout is inflated into this view before initViews looks up its children, and initViews
     * must precede loadHistory because loadHistory sets the adapter on the list found there.
     */
    public void setup(HistoryItemListener actionListener, HistoryChangeListener changeListener, EditModeListener editModeListener, int mode) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_history, this);
        this.actionListener = actionListener;
        this.changeListener = changeListener;
        this.editModeListener = editModeListener;
        this.mode = mode;

        initViews();
        loadHistory();
    }

    /**
     * Without this call the view stays registered and keeps receiving onHistoryChanged after it
     * leaves the screen.
     */
    public void onDetach() {
        HistoryManager.getInstance().removeListener(this);
    }

    private void initViews() {
        background = (RelativeLayout) findViewById(R.id.rl_background);
        titleView = findViewById(R.id.title);
        separatorLine = findViewById(R.id.separate_line);
        topSeparator = findViewById(R.id.separate_line_top);
        emptyView = findViewById(R.id.view_empty);
        trashButton = findViewById(R.id.trash);
        listView = (StickyListHeadersListView) findViewById(R.id.list);
        listView.setDividerHeight(0);
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {

            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition,
                          long headerId, boolean currentlySticky) {
                LogUtil.log("onHeaderClick", "header");
            }
        });
        // The sticky-header list can wrap rows in a WrapperView, so the inner row is unwrapped
        // before the adapter sees it; afterwards the delete button reflects whether any record is
        // now selected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View item = view;
                if (view instanceof WrapperView) {
                    item = ((WrapperView) view).getItem();
                }
                adapter.onItemClick(item);
                bottomBar.setDeleteBtnEnabled(adapter.hasSelected());
            }
        });
        // Always returns true, so the long press is consumed and no ordinary item click follows
        // it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                View item = view;
                if (view instanceof WrapperView) {
                    item = ((WrapperView) view).getItem();
                }
                adapter.onItemLongClick(item);
                return true;
            }
        });
        bottomBar = (CommonBottomBar3) findViewById(R.id.bottom_bar);
        bottomBar.getDeleteBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Repeated taps that ActivityHelper.isFastClick reports as too quick are ignored,
                // so only one confirmation dialog opens.
                if (!ActivityHelper.isFastClick()) {
                    confirmDelete();
                }
            }
        });

        bottomBar.getCheckAllBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first call reads the current state and the second refreshes the bar after
                // the change. Example: 3 of 5 selected gives allSelected false, so all are
                // selected and the bar then shows check-all on and delete enabled; with all 5
                // selected, all are cleared.
                boolean allSelected = syncCheckAll();
                adapter.setAllSelected(!allSelected);
                syncCheckAll();
            }
        });
        // Delete starts disabled until a selection makes syncCheckAll or an item click enable it.
        bottomBar.setDeleteBtnEnabled(false);
        bottomBar.getTvComplete().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editModeListener.onEditModeChanged(false);
            }
        });
        editLayout = findViewById(R.id.edit_layout);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editModeListener.onEditModeChanged(true);
            }
        });

        // Only the visited-pages mode gets the clear-all trash button; it is hidden otherwise.
        if (mode == 2) {
            trashButton.setVisibility(VISIBLE);
            trashButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!ActivityHelper.isFastClick()) {
                        confirmClearVisited();
                    }
                }
            });
        } else {
            trashButton.setVisibility(GONE);
        }
    }

    /**
     * Gathers the URLs of every record whose selected flag is set; with none selected a toast is
     * shown and no dialog opens.
     */
    private void confirmDelete() {
        Iterator<HistoryRecord> it = adapter.getItems().iterator();
        List<String> urls = new ArrayList<String>();
        while (it.hasNext()) {
            HistoryRecord record = it.next();
            if (record.selected) {
                urls.add(record.url);
            }
        }
        if (urls.size() > 0) {
            confirmDelete(urls);
        } else {
            ToastManager.getInstance().show(R.string.delete_not_select);
        }
    }

    private void confirmDelete(final List<String> urls) {
        final ConfirmDialog dialog =
                new ConfirmDialog(getContext(), getContext().getString(R.string.tips), getContext().getString(R.string.history_clean_content));
        dialog.setNegativeButton(getContext().getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getContext().getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion runs asynchronously, so the list itself is not changed here; leaving
                // edit mode only resets the layout and bottom bar.
                dialog.dismiss();
                HistoryManager.getInstance().deleteUrlsAsync(urls);
                setEditMode(false);
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before clearing all visited records through HistoryManager; cancelling
     * only closes the dialog.
     */
    private void confirmClearVisited() {
        final ConfirmDialog dialog =
                new ConfirmDialog(getContext(), getContext().getString(R.string.tips), getContext().getString(R.string.history_clean_visited));
        dialog.setNegativeButton(getContext().getString(R.string.cancel), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setPositiveButton(getContext().getString(R.string.ok), new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryManager.getInstance().clearVisitedAsync();
            }
        });
        dialog.show();
    }

    /**
     * A fresh adapter is created on each call, then the query matching the mode is started and
     * this view registers for change notifications.
     */
    private void loadHistory() {
        adapter = new HistoryAdapter(getContext(), editModeListener);
        adapter.setItemListener(actionListener);
        listView.setAdapter(adapter);
        LogUtil.log("HistoryView", "queryHistoryAsync() begin time:" + String.valueOf(System.currentTimeMillis()));

        // 这里需要注册一下历史的监听
        if (mode == 2) {
            HistoryManager.getInstance().queryVisitedAsync(2000, new HistoryQueryCallback());
        } else {
            HistoryManager.getInstance().queryHistoryAsync(2000, new HistoryQueryCallback());
        }
        HistoryManager.getInstance().addListener(this);
    }

    /**
     * Only flag 24 re-runs the same mode-dependent query used by loadHistory; every other flag is
     * just logged.
     */
    @Override
    public void onHistoryChanged(int flag) {
        LogUtil.log("HistoryView", "MyLog_历史记录变化");
        switch (flag) {
            case 24: {
                if (mode == 2) {
                    HistoryManager.getInstance().queryVisitedAsync(2000, new HistoryQueryCallback());
                } else {
                    HistoryManager.getInstance().queryHistoryAsync(2000, new HistoryQueryCallback());
                }
            }
            break;
            default:
                LogUtil.log("HistoryView", "无数据变化");
                break;
        }
    }

    /**
     * Receives query results and posts all view updates to the main thread, since Android views
     * may only be touched there.
     */
    private class HistoryQueryCallback implements HistoryDataCallback {

        @Override
        public void onDataLoaded(final List<HistoryRecord> records) {
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Header items are set from the same records before the row items are
                    // replaced.
                    adapter.setHeaderItems(records);
                    adapter.replaceItems(records);
                    // Each reload ends any edit session, hiding the bottom bar and resyncing
                    // check-all.
                    setEditMode(false);
                    // Edit is enabled only when CollectionUtils.isEmpty reports that records has
                    // entries.
                    editButton.setEnabled(!CollectionUtils.isEmpty(records));
                    if (changeListener != null) {
                        changeListener.onChanged();
                    }
                    updateEmptyState();
                    LogUtil.log("HistoryView", "queryHistoryAsync() end time:" + String.valueOf(System.currentTimeMillis()));
                }
            });
        }
    }

    /**
     * Enters or leaves select mode on every row through the adapter and swaps the edit header for
     * the bottom bar; leaving also resyncs check-all and the delete button.
     */
    public void setEditMode(boolean editMode) {
        adapter.setSelectMode(editMode);
        if (editMode) {
            editLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            syncCheckAll();
        }
    }

    /**
     * Pushes the adapter's selection state into the bottom bar and returns whether all records are
     * selected, which the check-all handler uses to decide which way to toggle.
     */
    public boolean syncCheckAll() {
        boolean allSelected = adapter.isAllSelected();
        bottomBar.setCheckAll(allSelected);
        bottomBar.setDeleteBtnEnabled(adapter.hasSelected());
        return allSelected;
    }

    /**
     * When empty the trash button is hidden; mode 1 shows the empty view on its coloured
     * background, other modes show the title and both separators instead. When not empty all of
     * those are hidden, trash reappears in mode 2 and the background becomes transparent.
     */
    private void updateEmptyState() {
        if (adapter.getCount() == 0) {
            trashButton.setVisibility(GONE);
            if (mode == 1) {
                emptyView.setVisibility(View.VISIBLE);
                background.setBackgroundColor(getResources().getColor(R.color.empty_view_background_color));
            } else {
                titleView.setVisibility(View.VISIBLE);
                separatorLine.setVisibility(View.VISIBLE);
                topSeparator.setVisibility(View.VISIBLE);
                setBackgroundTransparent();
            }
        } else {
            titleView.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
            topSeparator.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            if (mode == 2) {
                trashButton.setVisibility(VISIBLE);
            }
            setBackgroundTransparent();
        }
    }

    private void setBackgroundTransparent() {
        background.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Reads the adapter's count, so it is only valid after setup has created the adapter.
     */
    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }
}
