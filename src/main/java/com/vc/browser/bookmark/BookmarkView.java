/*
 * Shows the bookmark list and its edit mode. setup inflates the layout, wires list taps, long
 * presses and the bottom bar, then loads the rows; refresh rereads BookmarkManager's file. The
 * checked rows live in selected, which the row check boxes update through their change listener
 * and which bindView reads back whenever rows are redrawn. Edit mode itself changes through
 * setEditMode, while the complete button and a long press only ask the EditModeListener.
 */
package com.vc.browser.bookmark;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.callback.EditModeListener;
import com.vc.browser.common.ui.CheckBoxBase;
import com.vc.browser.common.ui.CommonBottomBar3;
import com.vc.browser.common.ui.CommonCheckBox1;
import com.vc.browser.common.ui.ConfirmDialog;
import com.vc.browser.utils.ActivityHelper;
import com.vc.browser.utils.BitmapUtil;
import com.vc.browser.utils.ToastManager;
import com.vc.browser.vclibrary.bean.Site;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The bookmarks page, like HistoryView: a tap opens a bookmark; in edit mode a tap checks it, and
 * the bottom bar checks all or deletes the checked ones from the bookmark file. setup must run
 * before any other method.
 */
public class BookmarkView extends LinearLayout {

    private ListView listView;
    private View emptyView;
    private CommonBottomBar3 bottomBar;
    private BookmarkAdapter adapter;
    private BookmarkListener listener;
    private BookmarkStateListener stateListener;
    private EditModeListener editModeListener;
    private boolean editMode;
    /** The checked rows; cleared whenever edit mode is entered or left. */
    private final Set<Site> selected = new HashSet<Site>();

    public BookmarkView(Context context) {
        super(context);
    }

    /**
     * The title bar's setting button, which the screen uses to enter and leave edit mode, is
     * shown here with its label.
     */
    public void setup(BookmarkListener listener, BookmarkStateListener stateListener,
                      EditModeListener editModeListener, TextView settingButton) {
        // Inflating here rather than in the constructor means every view field stays null until
        // setup runs.
        LayoutInflater.from(getContext()).inflate(R.layout.view_bookmark, this);
        this.listener = listener;
        this.stateListener = stateListener;
        this.editModeListener = editModeListener;
        settingButton.setText(R.string.edit);
        settingButton.setVisibility(VISIBLE);

        emptyView = findViewById(R.id.view_empty);
        listView = (ListView) findViewById(R.id.list);
        adapter = new BookmarkAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the tap toggles the row's box, whose change listener updates
                // selected; otherwise the row's URL goes to the listener.
                if (editMode) {
                    CheckBoxBase box = (CheckBoxBase) view.findViewById(R.id.common_check);
                    box.toggle();
                } else {
                    BookmarkView.this.listener.onItemClick(adapter.getItem(position).url);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Like a history row: a long press enters edit mode and checks this row.
                if (editMode) {
                    return false;
                }
                // The row is added after the listener call, so a setEditMode(true) made from that
                // call, which clears selected, does not undo the check.
                BookmarkView.this.editModeListener.onEditModeChanged(true);
                selected.add(adapter.getItem(position));
                adapter.notifyDataSetChanged();
                syncCheckAll();
                return true;
            }
        });

        bottomBar = (CommonBottomBar3) findViewById(R.id.bottom_bar);
        bottomBar.getDeleteBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ActivityHelper.isFastClick reports are ignored.
                if (!ActivityHelper.isFastClick()) {
                    confirmDelete();
                }
            }
        });
        bottomBar.getCheckAllBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles: when every row was checked, all are unchecked; otherwise all are
                // checked. With 3 rows and 1 checked, allSelected is false and all 3 end up in
                // selected.
                boolean allSelected = syncCheckAll();
                selected.clear();
                if (!allSelected) {
                    selected.addAll(adapter.getItems());
                }
                // Redrawing lets bindView set each box from selected, and the bar is synced
                // afterwards.
                adapter.notifyDataSetChanged();
                syncCheckAll();
            }
        });
        bottomBar.getTvComplete().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkView.this.editModeListener.onEditModeChanged(false);
            }
        });
        refresh(false);
    }

    /**
     * Reads the bookmark file again. With notify the state listener hears of the change.
     */
    public void refresh(boolean notify) {
        // The reread builds new Site objects, so the old selection is cleared rather than kept.
        selected.clear();
        adapter.replaceItems(BookmarkManager.getInstance().getAllBookmarks());
        emptyView.setVisibility(isEmpty() ? VISIBLE : GONE);
        syncCheckAll();
        if (notify && stateListener != null) {
            stateListener.onChanged();
        }
    }

    private void confirmDelete() {
        // The URL list is copied before the dialog opens, so the delete uses the selection as it
        // was at the tap.
        final List<String> urls = new ArrayList<String>();
        for (Site site : selected) {
            urls.add(site.url);
        }
        if (urls.isEmpty()) {
            ToastManager.getInstance().show(R.string.delete_not_select);
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getString(R.string.tips),
                getContext().getString(R.string.bookmark_delete_content));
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
                // After deleting, leaving edit mode hides the bar and clears the selection, and
                // refresh(true) rereads the file and tells the state listener.
                BookmarkManager.getInstance().deleteBookmarks(urls);
                setEditMode(false);
                refresh(true);
            }
        });
        dialog.show();
    }

    /**
     * Clears the checks whether entering or leaving, and redraws the rows so their boxes show or
     * hide with the mode.
     */
    public void setEditMode(boolean mode) {
        editMode = mode;
        selected.clear();
        adapter.notifyDataSetChanged();
        bottomBar.setVisibility(mode ? VISIBLE : GONE);
        syncCheckAll();
    }

    /**
     * Enables delete only when a row is checked, and returns whether every row is checked.
     */
    public boolean syncCheckAll() {
        // An empty list with nothing checked counts as all checked, since 0 equals 0.
        boolean allSelected = selected.size() == adapter.getCount();
        bottomBar.setCheckAll(allSelected);
        bottomBar.setDeleteBtnEnabled(!selected.isEmpty());
        return allSelected;
    }

    public boolean isEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * The page registers with no manager, so there is nothing to undo.
     */
    public void onDetach() {
    }

    private class BookmarkAdapter extends ListBaseAdapter<Site> {

        BookmarkAdapter(Context context) {
            super(context);
        }

        @Override
        public View newView(Context context, Site site, ViewGroup parent, int viewType) {
            // Rows reuse the history row layout.
            View row = LayoutInflater.from(context).inflate(R.layout.history_list_row, parent, false);
            final CommonCheckBox1 box = (CommonCheckBox1) row.findViewById(R.id.common_check);
            // The listener reads the site from the box's tag, so it follows whichever site the row
            // is bound to when views are reused.
            box.setOnCheckedChangedListener(new CheckBoxBase.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(View v, boolean isChecked) {
                    Site checked = (Site) box.getTag();
                    if (isChecked) {
                        selected.add(checked);
                    } else {
                        selected.remove(checked);
                    }
                    // Every change of a box, including one made by bindView, is reported to the
                    // BookmarkListener.
                    listener.onItemsChanged();
                }
            });
            return row;
        }

        @Override
        public void bindView(View row, int position, Site site) {
            ((TextView) row.findViewById(R.id.common_tv_title)).setText(site.title);
            ((TextView) row.findViewById(R.id.common_tv_summary)).setText(site.url);
            ImageView icon = (ImageView) row.findViewById(R.id.common_img_icon);
            // The icon is decoded from its file on each bind; when BitmapUtil returns null the
            // default icon is used.
            Bitmap bm = BitmapUtil.decodeFile(site.iconUrl);
            if (bm != null) {
                icon.setImageBitmap(bm);
            } else {
                icon.setImageResource(R.drawable.icon_default);
            }
            CommonCheckBox1 box = (CommonCheckBox1) row.findViewById(R.id.common_check);
            // The tag is set before setChecked, because a changed state calls the listener in
            // newView, which adds or removes the tagged site.
            box.setTag(site);
            box.setChecked(selected.contains(site));
            // Boxes are hidden outside edit mode, but their checked state is still set from
            // selected.
            box.setVisibility(editMode ? VISIBLE : GONE);
        }
    }
}
