/*
 * Two-tab screen, with history on tab 0 and bookmarks on tab 1, sharing one title-bar setting
 * button that toggles edit mode. The activity keeps editMode and currentTab. Page changes, button
 * clicks and listener callbacks from the two views update them, then updateTabState pushes them to
 * the views and enables the button only when the shown list has entries. BookmarkManager's edit
 * mode is entered only on the bookmarks tab and is left on tab switch, toggle-off or destroy. The
 * last tab is saved to AppSettings when the screen closes.
 */
package com.vc.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.activity.BrowserActivity;
import com.vc.browser.base.LemonBaseActivity;
import com.vc.browser.callback.EditModeListener;
import com.vc.browser.common.ui.CommonTabViewPager;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.history.HistoryChangeListener;
import com.vc.browser.history.HistoryItemListener;
import com.vc.browser.history.HistoryView;
import com.vc.browser.manager.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends LemonBaseActivity implements View.OnClickListener {

    /**
     * Static flag set elsewhere. onResume consumes it by reloading the bookmark view once.
     */
    public static boolean needsRefresh;
    private HistoryView historyView;
    private BookmarkView bookmarkView;
    private CommonTitleBar titleBar;
    private CommonTabViewPager tabViewPager;
    private boolean editMode = false;
    private TextView settingButton;
    private int currentTab;
    private boolean useFadeTransition;
    /**
     * The tab to open first, taken from the "item" extra (default 0). A value of 1 also suppresses
     * one tab-switch statistics event.
     */
    private int pendingItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        pendingItem = getIntent().getIntExtra("item", 0);
        titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.bookmark_title));
        titleBar.setOnButtonListener(this);
        settingButton = (TextView) titleBar.findViewById(R.id.common_tv_setting);

        //tab标题
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.history));
        titles.add(getString(R.string.favorite));

        historyView = new HistoryView(this);
        historyView.setup(historyListener, historyStateListener, editModeListener, 1);
        bookmarkView = new BookmarkView(this);
        bookmarkView.setup(bookmarkListener, bookmarkStateListener, editModeListener, settingButton);
        List<View> pageViews = new ArrayList<>();
        pageViews.add(historyView);
        pageViews.add(bookmarkView);

        tabViewPager = (CommonTabViewPager) findViewById(R.id.view_pager);
        tabViewPager.setStyle(1);
        tabViewPager.setPageViews(pageViews);
        tabViewPager.setTitles(titles);
        tabViewPager.setOnPageChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // While pendingItem is 1, the first selection is not reported and pendingItem is
                // reset. Later selections report the direction of the switch.
                if (pendingItem == 1) {
                    pendingItem = 0;
                } else {
                    if (position == 1) {
                        StatsReporter.onEvent("历史书签切换", "历史切换到书签");
                    } else {
                        StatsReporter.onEvent("历史书签切换", "书签切换到历史");
                    }
                }
                if (position == 1) {
                    currentTab = 1;
                } else if (position == 0) {
                    // Leaving the bookmarks tab in edit mode must close BookmarkManager's edit
                    // mode, or it would stay on while history is shown.
                    if (editMode) {
                        BookmarkManager.getInstance().exitEditMode();
                    }
                    currentTab = 0;
                }
                // Any page change drops edit mode, and updateTabState then refreshes both the
                // views and the button state.
                editMode = false;
                updateTabState(currentTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabViewPager.setSelectedPage(pendingItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BookmarkActivity.needsRefresh) {
            BookmarkActivity.needsRefresh = false;
            bookmarkView.setEditMode(editMode);
            bookmarkView.refresh(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (useFadeTransition) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(
                    R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        }
    }

    /**
     * The history view always gets the current mode; the bookmark view gets it only while it is
     * the shown tab. The button is disabled when the shown tab's list is empty. For example, with
     * tab 0 and no history, the button is greyed out.
     */
    public void updateTabState(int currentTab) {
        historyView.setEditMode(editMode);
        if (currentTab == 0) {
            if (historyView.isEmpty()) {
                settingButton.setEnabled(false);
            } else {
                settingButton.setEnabled(true);
            }
        } else {
            bookmarkView.setEditMode(editMode);
            if (bookmarkView.isEmpty()) {
                settingButton.setEnabled(false);
            } else {
                settingButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.common_img_back:
                onBackPressed();
                break;

            case R.id.common_tv_setting:
                // The setting button toggles edit mode. BookmarkManager enters its edit mode only
                // while the bookmarks tab is shown, and leaves it when edit mode turns off.
                editMode = !editMode;
                updateTabState(currentTab);
                // Keeps the bookmark view's select-all state in line with the new mode.
                bookmarkView.syncCheckAll();
                if (editMode && currentTab == 1) {
                    BookmarkManager.getInstance().enterEditMode();
                } else if (!editMode) {
                    BookmarkManager.getInstance().exitEditMode();
                }
                break;

            default:
                break;
        }
    }

    private HistoryItemListener historyListener = new HistoryItemListener() {

        @Override
        public void onItemClick(String url) {
            Intent intent = new Intent(BookmarkActivity.this,
                    BrowserActivity.class);
            intent.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            intent.putExtra("com.vc.browser.BrowserActivity.goto", url);
            // The "type.from" value tells BrowserActivity where the URL came from: 3 for history
            // and 1 for bookmarks.
            intent.putExtra("com.vc.browser.BrowserActivity.type.from", 3);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @Override
        public void onItemsChanged() {
            historyView.syncCheckAll();
        }
    };

    private BookmarkListener bookmarkListener = new BookmarkListener() {

        @Override
        public void onItemClick(String url) {
            Intent intent = new Intent(BookmarkActivity.this, BrowserActivity.class);
            intent.setAction("OPEN_HISTORY_OR_BOOKMARK_ITEM");
            intent.putExtra("com.vc.browser.BrowserActivity.goto", url);
            intent.putExtra("com.vc.browser.BrowserActivity.type.from", 1);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }

        @Override
        public void onItemsChanged() {
            bookmarkView.syncCheckAll();
        }
    };

    private EditModeListener editModeListener = new EditModeListener() {

        @Override
        public void onEditModeChanged(boolean editMode) {
            BookmarkActivity.this.editMode = editMode;
            if (currentTab == 0) {
                historyView.setEditMode(BookmarkActivity.this.editMode);
            } else {
                if (currentTab == 1) {
                    bookmarkView.setEditMode(BookmarkActivity.this.editMode);
                }
            }
        }
    };

    private HistoryChangeListener historyStateListener =
            new HistoryChangeListener() {

                @Override
                public void onChanged() {
                    // A history change ends edit mode and re-checks the button, but only while
                    // history is the shown tab.
                    editMode = false;
                    if (currentTab == 0) {
                        if (historyView.isEmpty()) {
                            settingButton.setEnabled(false);
                        } else {
                            settingButton.setEnabled(true);
                        }
                    }
                }
            };

    private BookmarkStateListener bookmarkStateListener = new BookmarkStateListener() {

        @Override
        public void onChanged() {
            // A bookmark change ends edit mode but only disables the button when the list became
            // empty on the shown tab; it never re-enables it.
            editMode = false;
            if (bookmarkView.isEmpty() && currentTab == 1) {
                settingButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes BookmarkManager's edit mode if the screen is destroyed while editing bookmarks.
        // The open tab is then saved before both views detach.
        if (editMode && currentTab == 1) {
            BookmarkManager.getInstance().exitEditMode();
        }
        AppSettings.getInstance().saveCurrentTab(currentTab);
        historyView.onDetach();
        bookmarkView.onDetach();
    }

}
