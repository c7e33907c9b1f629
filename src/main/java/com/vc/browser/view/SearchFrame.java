/*
 * Presents a search panel where the user types a keyword or address. The panel either opens the
 * address directly or turns the keyword into a search-engine URL, which it hands to a bound
 * SearchLauncher. A caller opens the panel through onSearchEvent, which seeds the text field,
 * reloads the frequently visited list and shows the panel with the keyboard; hideSelf closes it
 * and notifies a HideListener. A text watcher switches the action button between cancel, go and
 * search, and swaps the history list for the result and suggestion views. A global layout listener
 * detects the soft keyboard and places the quick-input overlay above it, caching that top margin
 * per orientation.
 */
package com.vc.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudtech.ads.vo.AdsNativeVO;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.callback.HideListener;
import com.vc.browser.widget.OverlayView;
import com.vc.browser.callback.SearchCallback;
import com.vc.browser.callback.SearchLauncher;
import com.vc.browser.common.constants.EngineIconMap;
import com.vc.browser.common.ui.ConfirmDialog;
import com.vc.browser.common.ui.EngineDialog;
import com.vc.browser.config.ScreenConstants;
import com.vc.browser.history.OftenHistoryAdapter;
import com.vc.browser.history.HistoryCallback;
import com.vc.browser.history.HistoryClickListener;
import com.vc.browser.history.OftenHistoryItem;
import com.vc.browser.history.HistoryItemListener;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.homepage.customlogo.JsonUtil;
import com.vc.browser.library.utils.CollectionUtils;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.ActivityInitializer;
import com.vc.browser.utils.DimenUtils;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.SearchUrlUtil;
import com.vc.browser.utils.ToastManager;
import com.vc.browser.utils.UrlUtils;
import com.vc.browser.vclibrary.bean.SearchEngineList;
import com.vc.browser.vclibrary.image.ImageLoader;
import com.vc.business.ad_business.AdManager;
import com.vc.business.ad_business.CustomAdBannerView;
import com.vc.business.search.QueryCallback;
import com.vc.business.search.view.HistoryListCallback;
import com.vc.business.search.view.QuickInputView;
import com.vc.business.search.view.SearchResultView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click handler for the search and clear buttons, the SearchCallback entry point
 * (onSearchEvent), the history change listener (onHistoryChanged) and the suggestion delegate
 * (openUrl).
 */
public class SearchFrame extends RelativeLayout implements View.OnClickListener, SearchCallback, HistoryCallback,
        SearchSuggestionView.SuggestionOpenUrlDelegate {
    /**
     * Preference keys under which adjustTopMargin stores the overlay's top margin for landscape
     * and portrait. init reads them back with 0 as the default, and showSelf treats 0 as "nothing
     * saved yet".
     */
    private static String horizontalMarginKey = "HORIZONTAL_TOP_MARGIN";
    private static String verticalMarginKey = "VERTICAL_TOP_MARGIN";
    private RelativeLayout rootLayout;
    private ImageView searchEngineIcon;
    private ListView historyListView;
    private OftenHistoryAdapter historyAdapter;
    private LinearLayout clearHistoryView;
    private View clearButton;
    /**
     * Public so callers can reach the input field directly. All mode switching in the text watcher
     * is driven by this field's text.
     */
    public EditText editText;
    private TextView searchButton;
    private InputMethodManager inputMethodManager;
    /**
     * Receives every URL this panel opens: launch code 5 for searches that are recorded in history
     * and 2 for direct loads, as chosen in startSearch.
     */
    private SearchLauncher launcher;
    private OverlayView quickInputView;
    /**
     * Set only by setQuickInputShown. It lets the layout listener hide the overlay just once after
     * the keyboard closes, and lets adjustTopMargin skip repositioning by less than 10 px.
     */
    private boolean quickInputShown;
    private CustomAdBannerView adBannerView;
    private SearchSuggestionView suggestionView;
    private SearchResultView searchResultView;
    /**
     * Last typed non-URL keyword, stored URI-encoded by the text watcher or given as-is by
     * setSearchKey. searchWithStoredKey reads it after an engine change.
     */
    private String searchKey;
    /**
     * Address handed in by onSearchEvent type 4, and an empty string for the other types. While
     * the field holds exactly this address (spaces removed), the button reads cancel instead of
     * go.
     */
    private String pageUrl;
    /**
     * Reset to an empty string at the start of every onSearchEvent. The text watcher compares it
     * with the field text alongside pageUrl.
     */
    private String goUrl;
    /**
     * View passed with the last onSearchEvent. It is hidden while the panel is open and shown
     * again only by hideSelf(true).
     */
    private View extraView;
    /**
     * editText的原始内容
     */
    private String initialKeyword;
    private HideListener hideListener;
    /**
     * Cached top margins in pixels, mirrored to preferences by adjustTopMargin. A value of 0 means
     * no margin has been saved for that orientation.
     */
    private int horizontalTopMargin;
    private int verticalTopMargin;
    /**
     * Recreated on each showEngineDialog call. buildEngineItems and buildDefaultEngineItems need
     * it already assigned, because EngineItem instances are created through this object.
     */
    private EngineDialog engineDialog;
    /**
     * Parsed from the stored engine JSON. If parsing throws, it keeps its previous value, which is
     * null before the first successful parse.
     */
    private SearchEngineList engineList;

    /**
     * a public constructor to use in xml
     */
    public SearchFrame(Context context, AttributeSet attrs) {
        // Everything, including inflation and listener wiring, happens in init, so both
        // constructors produce a fully bound frame.
        super(context, attrs);
        init();
    }

    /**
     * an other constructor in java code
     */
    public SearchFrame(Context context) {
        this(context, null);
    }

    /**
     * Queues the typed text as a search-history entry asynchronously, then launches the URL with
     * history saving on. The history write is requested before the panel hides.
     */
    private void saveAndSearch(String url, String content) {
        HistoryManager.getInstance().addSearchAsync(content);
        startSearch(url, true);
    }

    private void loadUrl(String url) {
        startSearch(url, false);
    }

    /**
     * Maps saveHistory to launch code 5 (search) or 2 (plain load), then hides the panel without
     * restoring extraView, since a page is about to load.
     */
    private void startSearch(String url, boolean saveHistory) {
        if (saveHistory) {
            launcher.launch(5, url, saveHistory);
        } else {
            launcher.launch(2, url, saveHistory);
        }
        hideSelf(false);
    }

    /**
     * Must be called after construction and before the panel is used: launcher and quickInputView
     * stay null until here. startSearch, adjustTopMargin, setQuickInputShown and hideQuickInput
     * all dereference them. This call also routes quick-input taps and suggestion taps back into
     * this frame.
     */
    public void bindLauncher(SearchLauncher launcher, OverlayView quickInputView) {
        this.launcher = launcher;
        this.quickInputView = quickInputView;
        this.quickInputView.setListener(quickInputListener);
        suggestionView.setOpenUrlDelegate(this);
    }

    /**
     * The order here matters. The layout must be inflated before findViews looks up children.
     * Saved margins and the engine list are read before any view uses them. registerLayoutListener
     * comes last because it touches searchButton, which findViews assigns.
     */
    private void init() {
        LogUtil.log("", "MyLog_searchFrame_init");
        LayoutInflater.from(getContext()).inflate(R.layout.activity_search, this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // restore the saved top margins of the quick input view for both orientations
        horizontalTopMargin = ActivityInitializer.getInt(horizontalMarginKey, 0);
        verticalTopMargin = ActivityInitializer.getInt(verticalMarginKey, 0);
        loadEngineList();
        findViews();
        registerLayoutListener();
    }

    /**
     * Any exception from parsing is printed and swallowed. refreshEngineIcon calls this again, so
     * later changes to the stored JSON are picked up.
     */
    private void loadEngineList() {
        try {
            engineList = JsonUtil.fromJson(AppSettings.getInstance().getSearchEngineJson(), SearchEngineList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // add text change listener to EditText
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped before every check, so "a b.com" is compared as "ab.com".
                // searchKey below, however, is built from the unstripped text.
                String content = s.toString().replace(" ", "");
                // Branches are tried in order. Text equal to the current page address shows cancel
                // and the history list. Text equal to goUrl shows go and history. Any other URL
                // shows go and is queried in the result view. Everything else falls to the keyword
                // branch.
                if (UrlUtils.isUrl(content) && pageUrl.equalsIgnoreCase(content)) {
                    searchButton.setText(getContext().getString(R.string.cancel));
                    showHistory();
                    clearButton.setVisibility(VISIBLE);
                } else if (UrlUtils.isUrl(content) && goUrl.equalsIgnoreCase(content)) {
                    searchButton.setText(getContext().getString(R.string.go));
                    showHistory();
                    clearButton.setVisibility(VISIBLE);
                } else if (UrlUtils.isUrl(content) && !pageUrl.equalsIgnoreCase(content) && !goUrl.equalsIgnoreCase(content)) {
                    searchButton.setText(getContext().getString(R.string.go));
                    clearButton.setVisibility(VISIBLE);
                    searchResultView.query(content, false);
                } else {
                    // A non-empty keyword that differs from both stored addresses switches to
                    // search mode: history and ad are hidden and the result view is shown. Text
                    // that is empty after stripping spaces goes to the reset branch.
                    if (content.length() > 0 && !content.equalsIgnoreCase(pageUrl) && !content.equalsIgnoreCase(goUrl)) {
                        searchButton.setText(getContext().getString(R.string.search));
                        searchResultView.query(content, false);
                        clearButton.setVisibility(VISIBLE);
                        //存在就给本类存储下
                        searchKey = Uri.encode(s.toString());
                        historyListView.setVisibility(GONE);
                        if (adBannerView != null) {
                            adBannerView.setVisibility(GONE);
                        }
                        searchResultView.setVisibility(VISIBLE);
                        // Suggestions are attached and loaded for the full typed text only while
                        // the setting is on. Otherwise the suggestion view is hidden and detached
                        // from the result view.
                        if (AppSettings.getInstance().isSearchSuggestionEnabled()) {
                            suggestionView.setVisibility(VISIBLE);
                            searchResultView.addSuggestionView(suggestionView);
                            suggestionView.loadSuggestions(s.toString());
                        } else {
                            suggestionView.setVisibility(GONE);
                            searchResultView.removeSuggestionView(suggestionView);
                        }
                    } else {
                        // Empty input clears results, brings the history list back and hides the
                        // clear button, leaving the button on cancel.
                        searchResultView.reset();
                        searchButton.setText(getContext().getString(R.string.cancel));
                        showHistory();
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 监听EditText回车事件
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action is handled. As in onClick, the button's current label decides
                // what happens, so the label set by the text watcher acts as the mode. Returning
                // true consumes the event; any other action returns false to the system.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String title = searchButton.getText().toString();
                    if (title.equals(getContext().getString(R.string.search))) {
                        String keyword = editText.getText().toString();
                        String url = SearchUrlUtil.buildSearchUrl(keyword, JuziApp.getAppContext());
                        saveAndSearch(url, keyword);
                    } else if (title.equals(getContext().getString(R.string.cancel))) {
                        // Unlike a tap on the button, GO from the keyboard with cancel showing and
                        // blank text shows a toast and keeps the panel open. Focus is requested
                        // again in both cases.
                        if (TextUtils.isEmpty(editText.getText().toString().replace(" ", ""))) {
                            ToastManager.getInstance().show(R.string.edittext_empty_tip);
                        } else {
                            // hide the search layout
                            hideSelf(true);
                        }
                        editText.requestFocus();
                    } else if (title.equals(getContext().getString(R.string.go))) {
                        String url = editText.getText().toString().replace(" ", "");
                        if (!url.contains("//")) {
                            url = "http://" + url;
                        }
                        loadUrl(url);
                    }
                    return true;
                }
                return false;
            }
        });

        // set edit text content : set to initial keyword if exists
        refreshEditText();
    }

    /**
     * setText fires the text watcher, so this also sets the button label and which views are
     * visible. Selecting all the text lets the first keystroke replace a prefilled address. A null
     * initialKeyword yields an empty field.
     */
    private void refreshEditText() {
        if (initialKeyword != null) {
            // set the initial keyword to edit text
            editText.setText(initialKeyword);
            // select all the content
            editText.selectAll();
            if (initialKeyword.isEmpty()) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        } else {
            // just clear all
            editText.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from onSearchEvent. It hides extraView, requests a fresh history list
     * asynchronously, fills the field and then shows the panel.
     */
    private void setKeyword(String keyword) {
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        initialKeyword = keyword;
        loadHistory();
        refreshEditText();
        showSelf();
    }

    private void findViews() {
        LogUtil.log("SearchFrame", "MyLog_sercher_initView");
        rootLayout = this;
        adBannerView = (CustomAdBannerView) findViewById(R.id.ad_search_area);
        searchResultView = (SearchResultView) findViewById(R.id.search_result_view);
        // The result view reports history taps through historyListener and picked queries through
        // queryCallback.
        searchResultView.setCallbacks(historyListener, queryCallback);
        historyListView = (ListView) findViewById(R.id.often_history_listview);
        searchEngineIcon = (ImageView) findViewById(R.id.search_engine_icon);

        // The engine icon is set 300 ms later on the main handler rather than during construction.
        // refreshEngineIcon reloads the engine list itself, reading the index stored at that
        // moment.
        TaskRunner.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshEngineIcon(AppSettings.getInstance().getSearchEngineIndex());
            }
        }, 300L);
        searchEngineIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showEngineDialog(false);
             }
        });

        clearHistoryView = (LinearLayout) findViewById(R.id.tv_clear);
        clearHistoryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button clears, asynchronously. No list update happens here;
                // the visible list is reloaded only when onHistoryChanged receives reason 25.
                final ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getString(R.string.tips),
                        getContext().getString(R.string.clear_all));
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
                        HistoryManager.getInstance().clearOftenAsync();
                    }
                });
                dialog.show();
                StatsReporter.onEvent("常访记录", "清除全部");
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped entry is loaded directly, without recording a search. Positions 0 to
                // 4 also send a per-position stats event numbered from 1, so position 0 reports
                // entry 1.
                loadUrl(historyAdapter.getHistoryItem(position).getUrl());
                StatsReporter.onEvent("常访记录", "点击");
                if (0 == position || 1 == position || 2 == position || 3 == position || 4 == position) {
                    StatsReporter.onEvent("常访记录", "第" + (position + 1) + "条");
                }
            }
        });
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.btn_search);
        editText = (EditText) findViewById(R.id.edit_text);
        // The suggestion view is created in code and attached to the result view at once. The text
        // watcher later detaches or reattaches it depending on the suggestion setting.
        suggestionView = new SearchSuggestionView(getContext());
        searchResultView.addSuggestionView(suggestionView);
        // Runs last because the watcher and refreshEditText use searchButton, clearButton and
        // editText, which are assigned just above. It also sets the field's initial text.
        bindListeners();
    }

    // 显示history
    private void showHistory() {
        // Hides results and suggestions and shows the history list. With search ads enabled, it
        // shows a cached ad or requests one when none is cached. Three seconds later, on the work
        // handler, it requests a fresh ad if the banner is still visible.
        LogUtil.log("SearchFrame", "showHistoryViewPager");
        searchResultView.setVisibility(GONE);
        historyListView.setVisibility(VISIBLE);
        suggestionView.setVisibility(GONE);
        if (AppSettings.getInstance().isSearchAdEnabled()) {
            AdsNativeVO adsNativeVO = AdManager.getInstance().getSearchAdVo();
            if (adsNativeVO == null) {
                LogUtil.log("AdManager", "searchAdsNativeVO == null");
                AdManager.getInstance().loadSearchAd();
            } else {
                if (adBannerView != null) {
                    adBannerView.showAd(adsNativeVO);
                }
            }
            TaskRunner.getWorkHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adBannerView.getVisibility() == VISIBLE) {
                        //搜索广告展示超过三秒就刷新广告
                        LogUtil.log("AdManager", "搜索广告显示超过三秒-刷新广告资源");
                        AdManager.getInstance().loadSearchAd();
                    }
                }
            }, 3000L);
        }
    }


    // 注册layout事件
    private void registerLayoutListener() {
        // The listener fires on every layout pass of the frame, including while it is hidden; it
        // returns early in that case.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        searchButton.setOnClickListener(this);
    }

    private QuickInputView.OnQuickInputListener quickInputListener = new QuickInputView.OnQuickInputListener() {

        @Override
        public void onQuickInput(String content) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            if (end - start != 0) {
                editable.delete(start, end);
            }
            if (content.startsWith(".") && editable.toString().endsWith(".")) {
                content = content.substring(1);
            }
            editable.insert(start, content);
        }

    };

    private QueryCallback queryCallback = new QueryCallback() {
        @Override
        public void onQuery(String query) {
            // setText fires the text watcher, so picking a query re-enters search mode for it. The
            // cursor is moved to the end.
            editText.setText(query);
            editText.setSelection(query.length());
        }
    };

    private HistoryItemListener historyListener = new HistoryItemListener() {

        @Override
        public void onItemClick(String url) {
            // History entries tapped in the result view load directly, with history saving off.
            loadUrl(url);
        }

        @Override
        public void onItemsChanged() {

        }

    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Keyboard detection uses the gap between the root view's height and the bottom of the
            // visible frame. For example, root 1920 and bottom 1100 give a gap of 820, above 100,
            // so the overlay is shown. A gap below 100 hides it only if it is currently shown; a
            // gap of exactly 100 changes nothing.
            if (!isShown()) {
                return;
            }
            // adjust quick input view size with keyboard show state
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();
            int heightDifference = screenHeight - r.bottom;
            // The bottom comparisons skip frames whose bottom equals a stored full screen
            // dimension, in either orientation.
            if (heightDifference > 100 && r.bottom != ScreenConstants.screenHeight && r.bottom != ScreenConstants.screenWidth) {
                setQuickInputShown(true);
            } else if (heightDifference < 100 && quickInputShown) {
                setQuickInputShown(false);
            }
        }
    };

    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            adjustTopMargin();
        }
    };


    /**
     * Places the overlay above the keyboard: margin = visible bottom − status bar − 40 dp toolbar,
     * and the status bar is not subtracted in full screen. For example, bottom 1100, status 72 and
     * toolbar 120 give 908. If the overlay is marked shown and already within 10 px of that value,
     * nothing changes. Otherwise it moves, shows the overlay and saves the margin for the current
     * orientation; a square screen saves nothing.
     */
    private void adjustTopMargin() {
        Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);
        int status_bar_height = DimenUtils.getStatusBarHeight(getContext());
        int toolbar_height = DimenUtils.dpToPx(getContext(), 40.0F);
        int topMargin = r.bottom - status_bar_height - toolbar_height;
        if (AppSettings.getInstance().isFullScreen()) {
            topMargin = r.bottom - toolbar_height;
        }
        LogUtil.i("OnGlobalLayoutListener", "mQuickInputIsShown == " + quickInputShown);
        LogUtil.i("OnGlobalLayoutListener", "topMargin == " + topMargin);
        LogUtil.i("OnGlobalLayoutListener", "mQuickInputView.getTopMargin() == " + quickInputView.getTopMargin());
        if (quickInputShown && Math.abs(quickInputView.getTopMargin() - topMargin) < 10) {
            return;
        }
        quickInputView.setTopMargin(topMargin);
        quickInputView.show();
        if (isPortrait()) {
            ActivityInitializer.putInt(verticalMarginKey, topMargin);
            ActivityInitializer.apply();
            verticalTopMargin = topMargin;
        } else if (isLandscape()) {
            ActivityInitializer.putInt(horizontalMarginKey, topMargin);
            ActivityInitializer.apply();
            horizontalTopMargin = topMargin;
        }
    }

    public void hideQuickInput() {
        quickInputView.hide();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_search) {
            String title = searchButton.getText().toString();
            if (title.equals(getContext().getString(R.string.search))) {
                String keyword = editText.getText().toString();
                LogUtil.log("zcontent", "content=" + keyword);
                String requestUrl = SearchUrlUtil.buildSearchUrl(keyword, JuziApp.getAppContext());
                saveAndSearch(requestUrl, keyword);
            } else if (title.equals(getContext().getString(R.string.cancel))) {
                hideSelf(true);
            } else if (title.equals(getContext().getString(R.string.go))) {
                String url = editText.getText().toString().replace(" ", "");
                if (!url.contains("//")) {
                    url = "http://" + url;
                }
                loadUrl(url);
            }
        } else if (v.getId() == R.id.btn_clear) {
            StatsReporter.onEvent("搜索栏", "点击清除按钮");
            editText.setText("");
            showHistory();
        }
    }

    private void showSelf() {
        LogUtil.log("", "MyLog_showSelf(显示搜索页面)");
        HistoryManager.getInstance().addListener(this);
        // With no margin saved for the current orientation, the window switches to adjust-resize
        // at once; 400 ms later it is set to adjust-resize in every case and the keyboard is
        // forced open. The Activity casts require the frame to be created with an Activity
        // context. Registering here pairs with the removal in hideSelf.
        if (isLandscape() && horizontalTopMargin == 0) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else if (isPortrait() && verticalTopMargin == 0) {
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editText.requestFocus();
        // 必须是在setVisibility之后才能showSoftInput
        setVisibility(View.VISIBLE);
        TaskRunner.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 400L);
    }

    /**
     * hide this Frame and its keyboard .
     *
     * @param withExtraShow whether need to show extra.
     */
    public void hideSelf(boolean withExtraShow) {
        LogUtil.log("SearchFrame", "MyLog_隐藏搜索页面");
        // extraView comes back only when requested. The keyboard is hidden while the field still
        // has its window token. The HideListener runs on a later main-thread turn, after the panel
        // is already gone, and history changes stop arriving once the listener is removed.
        if (withExtraShow && extraView != null)
            extraView.setVisibility(View.VISIBLE);
        hideKeyboard();
        setVisibility(View.GONE);
        searchResultView.reset();
        setQuickInputShown(false);
        TaskRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                if (hideListener != null) {
                    hideListener.onHide();
                }
            }
        });
        HistoryManager.getInstance().removeListener(this);
    }

    public void setHideListener(HideListener listener) {
        hideListener = listener;
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 隐藏输入法
    }

    /**
     * Used when the engine dialog closes. The 100 ms delay lets focus return to the field before
     * the keyboard is requested.
     */
    private void showKeyboardDelayed() {
        if (inputMethodManager != null) {
            TaskRunner.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    inputMethodManager.showSoftInput(editText, 0);
                }
            }, 100L);
        }
    }

    @Override
    public void onSearchEvent(int type, String url, View v) {
        StatsReporter.onEvent("广告变现", "搜索建议广告", "点击搜索的次数");
        try {
            extraView = v;
            goUrl = "";
            switch (type) {
                case 3:
                    pageUrl = "";
                    setKeyword(goUrl);
                    break;
                case 4:
                    if (!TextUtils.isEmpty(url)) {
                        pageUrl = url;
                        setKeyword(pageUrl);
                    } else {
                        pageUrl = "";
                    }
                    LogUtil.log("SearchFrame", "mPageUrl==" + pageUrl);
                    break;
                case 5:
                    pageUrl = "";
                    setKeyword(pageUrl);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Orientation comes from the stored screen dimensions, not the current configuration. When
     * width equals height, both this and isPortrait return false.
     */
    private boolean isLandscape() {
        return ScreenConstants.screenWidth > ScreenConstants.screenHeight;
    }

    private boolean isPortrait() {
        return ScreenConstants.screenWidth < ScreenConstants.screenHeight;
    }

    /**
     * 初始化常访问listview的数据
     */
    private void loadHistory() {
        // Queries with a limit argument of 21 and applies the result on the main thread. The first
        // result creates the adapter; later ones replace its data. The clear-all row is visible
        // only for a non-empty list, and a null list is handed to the adapter as it is.
        HistoryManager.getInstance().queryOftenAsync(21, new HistoryListCallback() {

            @Override
            public void onHistoryLoaded(final List<OftenHistoryItem> list) {

                TaskRunner.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && list.size() > 0) {
                            if (historyAdapter == null) {
                                historyAdapter = new OftenHistoryAdapter(JuziApp.getAppContext(), list, historyClickListener);
                                historyListView.setAdapter(historyAdapter);
                                clearHistoryView.setVisibility(View.VISIBLE);
                            } else {
                                historyAdapter.setData(list);
                                historyAdapter.notifyDataSetChanged();
                                clearHistoryView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (historyAdapter == null) {
                                historyAdapter = new OftenHistoryAdapter(JuziApp.getAppContext(), list, historyClickListener);
                                historyListView.setAdapter(historyAdapter);
                                clearHistoryView.setVisibility(View.GONE);
                            } else {
                                historyAdapter.setData(list);
                                historyAdapter.notifyDataSetChanged();
                                clearHistoryView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * On show, it hides the clear-all row and positions the overlay, then sets the flag. Because
     * the flag is set after adjustTopMargin, the first positioning is never skipped by the 10 px
     * check. On hide, the clear-all row returns after 10 ms, but only if the adapter holds items.
     */
    private void setQuickInputShown(boolean shown) {
        if (shown) {
            clearHistoryView.setVisibility(View.GONE);
            adjustTopMargin();
            quickInputShown = true;
        } else {
            quickInputView.setVisibility(View.GONE);
            if (historyAdapter != null && historyAdapter.getCount() != 0) {
                TaskRunner.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearHistoryView.setVisibility(View.VISIBLE);
                    }
                }, 10L);
            } else {
                clearHistoryView.setVisibility(View.GONE);
            }
            quickInputShown = false;
        }
    }


    @Override
    public void onHistoryChanged(int reason) {
        switch (reason) {
            case 25:
                loadHistory();
                LogUtil.log("", "MyLog_常访问数据变化了");
                break;
            default:
                LogUtil.log("", "MyLog_无数据变化");
                break;
        }
    }

    private HistoryClickListener historyClickListener = new HistoryClickListener() {
        @Override
        public void onRecordClick(String url) {
            if (!TextUtils.isEmpty(url)) {
                editText.setText(url);
            }
        }
    };

    /**
     * Builds a fresh dialog with the stored engine index marked. Picking a row saves the index,
     * notifies listeners, reports a stats event, and, when rerunSearch is true, re-runs the stored
     * keyword with the new engine; the dialog is then dismissed. Any dismissal brings the keyboard
     * back after 100 ms. The engine icon in this frame opens it with rerunSearch false.
     */
    public void showEngineDialog(final boolean rerunSearch) {
        StatsReporter.onEvent("切换搜索引擎", "切换搜索引擎按钮点击次数");
        engineDialog = new EngineDialog(getContext());
        int engineIndex = AppSettings.getInstance().getSearchEngineIndex();
        engineDialog.setItems(buildEngineItems(), engineIndex);
        engineDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.findViewById(R.id.iv_check).setVisibility(AppSettings.getInstance().getSearchEngineIndex() == position ? View.VISIBLE : View.GONE);
                AppSettings.getInstance().setSearchEngineIndex(position, true);
                AppSettings.getInstance().notifySearchEngineChanged();
                recordEngineSwitch(position);
                searchWithStoredKey(rerunSearch);
                if (engineDialog.isShowing()) {
                    engineDialog.dismiss();
                }
            }
        });
        engineDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showKeyboardDelayed();
            }
        });
        engineDialog.show();
    }

    private void searchWithStoredKey(boolean rerunSearch) {
        // Re-runs the stored key only when the dialog was opened with rerunSearch and a key exists.
        // The key is held URL-encoded (typed text through Uri.encode) and is decoded as UTF-8 first.
        if (rerunSearch && !TextUtils.isEmpty(searchKey)) {
            try {
                loadUrl(SearchUrlUtil.buildSearchUrl(URLDecoder.decode(searchKey, "UTF-8"), getContext()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Treats the dialog position as an index into the parsed list, which buildEngineItems has
     * sorted in place, and reports that engine's lower-cased name. A missing or empty list, or a
     * null or empty name, reports nothing.
     */
    private void recordEngineSwitch(int pos) {
        if (engineList == null || CollectionUtils.isEmpty(engineList.getDataList())) {
            return;
        }
        try {
            String engineName = engineList.getDataList().get(pos).getEngineName();
            if (engineName != null && !engineName.isEmpty()) {
                // 添加统计，统计切换搜索引擎次数
                LogUtil.log("SearchFrame", "sendStatistics setSearchEngine = 搜索引擎切换为" + engineName.toLowerCase());
                StatsReporter.onEvent("切换搜索引擎", "搜索引擎切换为" + engineName.toLowerCase());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts the parsed list in place by its natural order, so index-based lookups in
     * recordEngineSwitch and refreshEngineIcon use that sorted order. Entries with no name are
     * skipped. A null or empty list falls back to the built-in icon map.
     */
    private ArrayList<EngineDialog.EngineItem> buildEngineItems() {
        ArrayList<EngineDialog.EngineItem> items = new ArrayList<>();
        if (engineList == null || CollectionUtils.isEmpty(engineList.getDataList())) {
            return buildDefaultEngineItems();
        }
        Collections.sort(engineList.getDataList());
        for (SearchEngineList.DataListBean bean : engineList.getDataList()) {
            if (bean == null || bean.getEngineName() == null) {
                continue;
            }
            items.add(engineDialog.new EngineItem(SearchUrlUtil.getEngineDisplayName(bean.getEngineName()), bean.getEnginePic()));
        }
        return items;
    }

    /**
     * Each map value is read as [icon resource, name string resource], and values with fewer than
     * two ints are skipped. Items appear in the map's iteration order.
     */
    private ArrayList<EngineDialog.EngineItem> buildDefaultEngineItems() {
        ArrayList<EngineDialog.EngineItem> items = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : EngineIconMap.engineIcons.entrySet()) {
            if (entry == null || entry.getValue() == null || entry.getValue().length < 2) {
                continue;
            }
            items.add(engineDialog.new EngineItem(getResources().getString(entry.getValue()[1]), entry.getValue()[0]));
        }
        return items;
    }

    /**
     * Reloads the JSON and clamps an out-of-range index to the last entry, saving the clamped
     * value with the flag false. For example, index 7 with 5 engines becomes 4. It then loads that
     * engine's picture with the default drawable and the engine's color. With no list, the icon is
     * left as it is.
     */
    public void refreshEngineIcon(int engineIndex) {
        loadEngineList();
        if (engineList != null && !CollectionUtils.isEmpty(engineList.getDataList())) {
            LogUtil.log("SearchFrame", "SearchFrame refreshSearchEngineUI engineList!=null --- ");
            if (engineIndex >= engineList.getDataList().size()) {
                engineIndex = engineList.getDataList().size() - 1;
                AppSettings.getInstance().setSearchEngineIndex(engineIndex, false);
            }
            try {
                int color = SearchUrlUtil.getEngineColor(engineList.getDataList().get(engineIndex).getEngineName());
                ImageLoader.load(getContext(), engineList.getDataList().get(engineIndex).getEnginePic(), searchEngineIcon, R.drawable.engin_default_bg, color);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored as given. searchWithStoredKey URL-decodes it as UTF-8 before building the search URL.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public void openUrl(String url) {
        startSearch(url, false);
    }

    /**
     * Delegates to the suggestion view; the panel's visibility and the field's text stay as they
     * are.
     */
    public void clearSuggestion() {
        suggestionView.clear();
    }
}
