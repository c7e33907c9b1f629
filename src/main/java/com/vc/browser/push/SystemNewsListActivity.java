/*
 * Shows the stored system news list. It loads the rows from the database on a worker thread and
 * hands the result to the main thread through uiHandler, which switches between the list and an
 * empty view. An edit mode, toggled from the title bar, reveals a bottom bar with select-all,
 * mark-as-read and delete controls. The adapter reports selection changes back through the
 * listener callbacks, and those controls react only while editing. Mark-read and delete run
 * through the adapter, and their callbacks reset the controls on the main thread.
 */
package com.vc.browser.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.base.LemonBaseActivity;
import com.vc.browser.common.ui.CommonCheckBox1;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.vclibrary.db.DatabaseHelperProvider;
import com.vc.browser.vclibrary.db.NewsDaoFactory;
import com.vc.browser.vclibrary.bean.db.SystemNews;

import java.sql.SQLException;
import java.util.List;

public class SystemNewsListActivity extends LemonBaseActivity
        implements SystemNewsAdapter.OnSelectionChangeListener,
        SystemNewsAdapter.OnEditModeListener, SystemNewsAdapter.OnDataChangeListener {

    private ListView listView;
    private RelativeLayout bottomBar;
    private TextView editButton;
    private TextView selectAllText;
    private TextView markReadButton;
    private TextView deleteButton;
    private CommonCheckBox1 selectAllCheckBox;
    private RelativeLayout emptyView;
    private CommonTitleBar titleBar;

    private SystemNewsAdapter adapter;

    /**
     * Built with the looper of the thread that constructs the activity, which is the main thread,
     * so handleMessage may touch views. It receives the single load result from onCreate's worker
     * task: what 1 carries a non-empty list, 0 an empty or null list, and -1 a SQLException.
     */
    private Handler uiHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 没有数据
                    editButton.setEnabled(false);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                case 1: // 有数据
                    // The unchecked cast holds only because the worker sends what 1 solely with a
                    // List<SystemNews> in obj.
                    adapter.setData((List<SystemNews>) msg.obj);
                    editButton.setEnabled(true);
                    break;
                // A load failure looks the same to the user as an empty list: editing stays off
                // and the empty view shows.
                case -1:
                    editButton.setEnabled(false);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标记查看
        AppSettings.getInstance().setHasNewSystemNews( false );

        setContentView(R.layout.activity_system_news_list);
        StatsReporter.onEvent("系统消息推送", "系统消息列表");

        listView = (ListView) findViewById(R.id.list);

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        // The edit button is the title bar's setting text view. It stays disabled until the load
        // reports data, so edit mode can't be entered while the list is loading or empty.
        editButton = (TextView) titleBar.findViewById(R.id.common_tv_setting);
        editButton.setEnabled(false);
        titleBar.setSettingTxt(R.string.edit);
        titleBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        // Hidden until toggleEditMode enters edit mode.
        bottomBar.setVisibility(View.GONE);

        emptyView = (RelativeLayout) findViewById(R.id.list_empty);

        selectAllText = (TextView) findViewById(R.id.tv_check_all);
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label forwards the click to the checkbox, so both go through one
                // handler.
                selectAllCheckBox.performClick();
            }
        });
        selectAllCheckBox = (CommonCheckBox1) findViewById(R.id.common_check);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox flips its own state first, then the adapter flips every row.
                // onSelectAllChanged can later set the checkbox again to match what the adapter
                // reports.
                selectAllCheckBox.toggle();
                adapter.toggleSelectAll();
            }
        });

        markReadButton = (TextView) findViewById(R.id.mark_as_read);
        markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap can't start another update. resetSelectionUi
                // leaves it disabled on both success and failure until a selection callback
                // enables it again.
                markReadButton.setEnabled( false );
                adapter.markSelectedAsRead( new SystemNewsAdapter.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        resetSelectionUi();
                    }

                    @Override
                    public void onError(SQLException e) {
                        resetSelectionUi();
                    }

                });
            }
        });

        deleteButton = (TextView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteButton.setEnabled( false );
                // The button is already disabled by the line above, so a tap outside edit mode
                // just leaves it off without deleting anything.
                if (editMode) {
                    adapter.deleteSelected( new SystemNewsAdapter.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // Once the last item is gone, edit mode is left, the empty view shows
                            // and the selection controls are cleared. toggleEditMode then keeps the
                            // edit button off because the count is 0. The UI work is posted to the
                            // main thread.
                            if (adapter.getCount() == 0) {
                                TaskRunner.postToMain( new Runnable() {
                                    @Override
                                    public void run() {
                                        toggleEditMode();
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        markReadButton.setEnabled( false );
                                        selectAllCheckBox.setChecked( false );
                                        deleteButton.setEnabled( false );
                                    }
                                } );
                            }
                        }

                        @Override
                        public void onError(SQLException e) {
                            // A failed delete refreshes the list and clears the selection
                            // controls, as a failed mark-read does, while staying in edit mode.
                            resetSelectionUi();
                        }

                    } );
                }
            }
        });

        adapter = new SystemNewsAdapter(getApplicationContext());
        adapter.setOnSelectionChangeListener(this);
        adapter.setOnEditModeListener(this);
        adapter.setOnDataChangeListener(this);
        listView.setAdapter(adapter);

        // The query runs on the shared work handler, and views are touched only when the result
        // message reaches uiHandler. onDestroy drops any message still queued at that point.
        TaskRunner.getWorkHandler().post( new Runnable() {
            @Override
            public void run() {
                try {
                    List<SystemNews> newsList = loadSystemNews();
                    // A null list and an empty list both take the what-0 path, so the adapter
                    // never receives null.
                    if (newsList != null && newsList.size() > 0) {
                        Message message = uiHandler.obtainMessage( 1 );
                        message.obj = newsList;
                        message.sendToTarget();
                    } else {
                        Message message = uiHandler.obtainMessage( 0 );
                        message.obj = newsList;
                        message.sendToTarget();
                    }
                } catch (SQLException e) {
                    // The exception object rides in obj, but handleMessage does not read it for
                    // what -1.
                    e.printStackTrace();
                    Message message = uiHandler.obtainMessage( -1 );
                    message.obj = e;
                    message.sendToTarget();
                }
            }
        } );

    }

    /**
     * Posts its work to the main handler, so it can be called from adapter callbacks on any
     * thread. It refreshes the rows and disables the selection controls but does not leave edit
     * mode.
     */
    private void resetSelectionUi() {
        TaskRunner.getMainHandler().post( new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                markReadButton.setEnabled( false );
                selectAllCheckBox.setChecked( false );
                deleteButton.setEnabled( false );
            }
        } );
    }

    private List<SystemNews> loadSystemNews() throws SQLException {
        // Builds a DAO over the app-wide database helper and reads every system news row. A
        // SQLException goes to the caller, which is the worker task in onCreate.
        return NewsDaoFactory.create( DatabaseHelperProvider.getHelper( JuziApp.getInstance() ) ).getAllSystemNews();
    }

    /**
     * False at start and flipped only by toggleEditMode. It gates deletion and both selection
     * callbacks.
     */
    private boolean editMode;

    /**
     * Entering edit mode only relabels the title button and shows the bottom bar. Leaving it
     * clears all checks, disables the action buttons and enables edit only if rows remain. For
     * example, after the last row is deleted the count is 0, so edit stays disabled. The adapter
     * learns the new mode last.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            titleBar.setSettingTxt(R.string.complete);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setSettingTxt(R.string.edit);
            editButton.setEnabled( adapter.getCount() != 0 );
            bottomBar.setVisibility(View.GONE);
            adapter.setAllChecked(false);
            selectAllCheckBox.setChecked( false );
            markReadButton.setEnabled( false );
            deleteButton.setEnabled( false );
        }
        adapter.setEditMode( editMode );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued load-result messages so handleMessage doesn't touch the views of a
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSelectAllChanged(boolean enable) {
        if (editMode) {
            selectAllCheckBox.setChecked(enable);
            markReadButton.setEnabled(enable);
            deleteButton.setEnabled(enable);
        }
    }

    @Override
    public void onSelectionEnabledChanged(boolean enable) {
        if (editMode) {
            markReadButton.setEnabled(enable);
            deleteButton.setEnabled(enable);
        }
    }
}
