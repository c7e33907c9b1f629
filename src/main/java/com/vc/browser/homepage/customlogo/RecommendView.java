/*
 * A list that fills the home-page shortcut picker from one of three sources chosen by sourceType:
 * browsing history (1), bookmarks (2), or recommended sites (any other value, including the 0 set
 * by setSource). refresh, setSource and setMode each clear the shown rows and then call getData,
 * which dispatches on sourceType. History and bookmarks load synchronously. Recommendations are
 * read from ConfigCache or fetched, both through tasks run on TaskRunner. Header clicks either
 * open an add-shortcut dialog, whose buttons and fields are wired to helper listeners given this
 * view, or show the activity's NavigateListView for history or bookmarks.
 */
package com.vc.browser.homepage.customlogo;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.bookmark.BookmarkManager;
import com.vc.browser.common.ui.CustomDialog;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.utils.HttpClientFactory;
import com.vc.browser.utils.ToastManager;
import com.vc.browser.vclibrary.bean.Site;

import java.util.List;

import org.apache.http.client.HttpClient;

public class RecommendView extends ListView implements View.OnClickListener {

    /**
     * Recommendation category; when null getData uses the general recommendation list, otherwise
     * its id forms the cache key.
     */
    public RecommendSource source;
    /**
     * Last loaded rows; cleared and pushed to the adapter before each reload so old rows disappear
     * before new data arrives.
     */
    List<Site> items;
    ListBaseAdapter<Site> adapter;
    CompleteListener completeListener;
    EditText titleEdit, urlEdit;
    TextView saveButton;
    /**
     * 按钮 取消
     */
    private TextView cancelButton;

    /**
     * Created once per view from the default params for the application context.
     */
    HttpClient httpClient = HttpClientFactory.createHttpClient(HttpClientFactory.getDefaultParams(JuziApp.getAppContext()));

    static String TAG = "RecommendView";
    /**
     * 1 selects history, 2 selects bookmarks, anything else selects recommendations.
     */
    private int sourceType;
    private LinearLayout footerView;
    private View headerView;
    private ConfigCache cache;

    CustomDialog dialog;
    /**
     * One watcher instance is attached to both edit fields of every dialog opened.
     */
    private TextWatcher textWatcher = new SaveEnablingTextWatcher(this);

    public RecommendView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // The divider between rows is one pixel tall.
        setDivider(getResources().getDrawable(R.color.divide_line_bg));
        setDividerHeight(1);
    }

    public RecommendView(Context context)
    {
        this(context, null);
    }

    public void refresh()
    {
        // Header and footer are built only when refresh creates the adapter, and they are added
        // before setAdapter; if setSource or setMode created the adapter first, this block is
        // skipped and neither is added.
        if(adapter == null) {
            adapter = new RecommendAdapter(getContext());
            headerView = new CustomUrlAddView(getContext());
            // The header row is selectable, while the footer below is added as not selectable.
            addHeaderView(headerView, null, true);
            headerView.findViewById(R.id.label_custom).setOnClickListener(this);
            headerView.findViewById(R.id.label_history).setOnClickListener(this);
            headerView.findViewById(R.id.label_bookmark).setOnClickListener(this);
            View rootFooterView = LayoutInflater.from(getContext()).inflate(R.layout.list_bottom_view_layout, null);
            // Only the inner group of the inflated footer is kept, so getFooterView returns that
            // group rather than the root.
            footerView = (LinearLayout) rootFooterView.findViewById(R.id.clear_options_viewgroup);
            addFooterView(rootFooterView, null, false);
            setAdapter(adapter);
        }

        if(items != null) {
            items.clear();
            adapter.replaceItems(items);
        }

        getData();
    }

    /**
     * 获取 头部view
     */
    public View getHeaderView(){
        return headerView;
    }

    /**
     * 获取 脚步view
     */
    public LinearLayout getFooterView(){
        return footerView;
    }

    public void setComplete(CompleteListener completeListener)
    {
        this.completeListener = completeListener;
    }

    public void setSource(RecommendSource source)
    {
        // Resetting to 0 makes getData take the recommendation branch.
        sourceType = 0;
        if(adapter == null) {
            adapter = new RecommendAdapter(getContext());

            setAdapter(adapter);
        }

        if(items != null) {
            items.clear();
            adapter.replaceItems(items);
        }

        // Assigned before getData, which reads it to choose the cache key.
        this.source = source;

        getData();
    }

    /**
     *跳转 自义定快捷对话框
     */
    private void showAddDialog() {
        // A new dialog is built on every call and the field references are overwritten, so
        // saveShortcut reads the most recently opened dialog.
        dialog = new CustomDialog(getContext());
        dialog.setLayout(R.layout.dialog_layout);
        dialog.setHeaderLayout(R.layout.add_bookmark_header);
        dialog.setBodyLayout(R.layout.add_bookmark_body);
        titleEdit = (EditText) dialog.findViewById(R.id.bookmark_name);
        urlEdit = (EditText) dialog.findViewById(R.id.bookmark_address);

        titleEdit.addTextChangedListener(textWatcher);
        urlEdit.addTextChangedListener(textWatcher);


        saveButton = (TextView) dialog.findViewById(R.id.btnPositive);
        // Save starts disabled each time the dialog opens.
        saveButton.setEnabled(false);
        cancelButton = (TextView) dialog.findViewById(R.id.btnNegative);

        cancelButton.setOnClickListener(new CancelClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));

        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing if no dialog was created yet or it is already closed.
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 从历史记录中获取
     */
    private void openHistoryTab() {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity act = ((Activity) this.getContext());
        View view = act.findViewById(R.id.navigate_list_root_id);
        if(view != null && view instanceof NavigateListView) {
            // The list is looked up in the activity by id and, if found, made visible and switched
            // to type 1, history.
            view.setVisibility(View.VISIBLE);
            ((NavigateListView)view).updateForType(1);
        }
    }

    /**
     * 从书签中 获取
     */
    private void openBookmarkTab() {
        Activity act = ((Activity) this.getContext());
        View view = act.findViewById(R.id.navigate_list_root_id);
        if(view != null && view instanceof NavigateListView) {
            // Same lookup as openHistoryTab, but the list is switched to type 2, bookmarks.
            view.setVisibility(View.VISIBLE);
            ((NavigateListView)view).updateForType(2);
        }
    }

    /**
     * 设置view的展示样式（1 历史记录，2 书签）
     * @param type
     * @return 是否没有数据
     */
    public boolean setMode(int type)
    {
        // For any type other than 1 or 2 the type is stored but nothing reloads and false is
        // returned.
        this.sourceType = type;
        if(sourceType == 1 || sourceType == 2) {
            if(adapter == null) {
                adapter = new RecommendAdapter(getContext());
                setAdapter(adapter);
            }

            if(items != null) {
                items.clear();
                adapter.replaceItems(items);
            }
            return getData();
        }
        return false;
    }

    /**
     * 获取数据
     * @return 是否没有数据
     */
    private boolean getData()
    {
        boolean isHasNoData = false;
        // Only the history and bookmark branches can return true; the recommendation branch always
        // returns false because its loading is asynchronous.
        if(sourceType == 1){
            isHasNoData = getHistoryData();
        } else if (sourceType == 2){
            isHasNoData = getBookmarkData();
        } else {
            cache = ConfigCache.getInstance(JuziApp.getAppContext());
            if(source == null) {
                // With no category, a cached general list is shown and then refreshed from the
                // network; with nothing cached, only a fetch runs.
                String jsonString = cache.getString("RecommendListJSONArray");
                if(jsonString != null) {
                    getCacheRecommendData();
                } else {
                    fetchRecommend(false);
                }
            } else {
                // For a category with id 42 the key becomes "c42".
                StringBuffer cacheKey = new StringBuffer();
                cacheKey.append("c");
                cacheKey.append(Long.toString(this.source.id));

                String jsonString = cache.getString(cacheKey.toString());
                if(jsonString != null) {
                    // Cached category data is loaded without a follow-up network fetch, unlike the
                    // general list.
                    loadCachedData(cacheKey.toString());
                } else{
                    fetchRecommend(false);
                }
            }
        }
        return isHasNoData;
    }

    /**
     * 获取历史记录数据
     * @return 是否没有数据
     */
    private boolean getHistoryData() {
        boolean isNoData = true;
        HistoryManager manager = HistoryManager.getInstance();
        // Asks the history store for at most 100 sites.
        items = manager.getSites(100, true);
        // When the adapter is still null the rows are stored but not shown, and the result stays
        // true.
        if(items != null && adapter != null) {
            adapter.replaceItems(items);
            if (items.size() > 0)
                isNoData = false;
        }
        return isNoData;
    }

    /**
     * 获取书签数据
     * @return 是否没有数据
     */
    private boolean getBookmarkData(){
        boolean isNoData = true;
        BookmarkManager manager = BookmarkManager.getInstance();
        items = manager.getAllBookmarks();
        if(items != null && adapter != null) {
            adapter.replaceItems(items);
            if (items.size() > 0)
                isNoData = false;
        }
        return isNoData;
    }

    /**
     * 加载推荐数据
     * @param doTimeoutCallback
     */
    public void fetchRecommend(boolean doTimeoutCallback)
    {
        // getCacheRecommendData passes true, after cached rows were queued; the direct fetches in
        // getData pass false.
        TaskRunner.execute(new RecommendDataLoader(this, doTimeoutCallback));
    }

    /**
     * 从缓存中 get数据
     */
    private void getCacheRecommendData()
    {
        // The cache load and the fetch are queued as separate tasks, so this code does not decide
        // which one finishes first.
        loadCachedData("RecommendListJSONArray");

        fetchRecommend(true);
    }

    /**
     * 从缓存中 获取数据
     * @param cacheKey
     */
    private void loadCachedData(String cacheKey)
    {
        // The cache read and parsing happen inside a TaskRunner task, not in this call.
        TaskRunner.execute(new CachedDataLoader(this, cacheKey));
    }

    /**
     * 保存自定义快捷方式（最多20个）
     */
    final void saveShortcut()
    {
        // Requires showAddDialog to have run first, since the edit fields are assigned only there.
        String title = titleEdit.getText().toString();
        String url = urlEdit.getText().toString();
        hideKeyboard();
        CustomLogoManager spManager = CustomLogoManager.getInstance();
        // At most 20 custom shortcuts: with 19 stored the new one is added, with 20 only the limit
        // toast is shown.
        if (spManager.getCount() < 20) {
            spManager.add(-1L, title, url);
            ToastManager.getInstance().show(R.string.add_bookmark_success);
        }else {
            ToastManager.getInstance().show(R.string.exceed_max_shortcut);
        }
        // Both fields are emptied whether or not the shortcut was added.
        titleEdit.setText("");
        urlEdit.setText("");
    }

    public void hideKeyboard() {
        // Posted to the view's message queue, so the keyboard is hidden after the current UI work
        // finishes.
        post(new HideKeyboardRunnable(this));
    }

    @Override
    public void onClick(View v) {
        // Each header label records a stats event and an analytics event before or after opening
        // its target; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.label_custom:
                StatsReporter.onEvent("添加首页快捷方式","自定义确认");
                AppsFlyerLib.getInstance().trackEvent(JuziApp.getAppContext(),"自定义", null);
                showAddDialog();
                break;
            case R.id.label_history:
                StatsReporter.onEvent("添加首页快捷方式","从历史记录");
                AppsFlyerLib.getInstance().trackEvent(JuziApp.getAppContext(),"从历史记录", null);
                openHistoryTab();
                break;
            case R.id.label_bookmark:
                StatsReporter.onEvent("添加首页快捷方式","从书签");
                openBookmarkTab();
                AppsFlyerLib.getInstance().trackEvent(JuziApp.getAppContext(),"从书签", null);
                break;
            default:
                break;
        }
    }
}
