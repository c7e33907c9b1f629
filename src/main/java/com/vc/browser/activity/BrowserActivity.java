/*
 * Runs the browser's main screen: a WebView under an address bar, with a home panel of site tiles
 * that stays in front until loadUrl hides it. onCreate looks up the views, sets up the home tiles
 * and the search frame, then loads a URL from the launching Intent: either the EXTRA_GOTO value or
 * the current engine's search for a web-search query. Each finished page is handed to
 * HistoryManager's addHistoryAsync and addOftenAsync. The screen is subscribed to EventBus for ad
 * events from onCreate to onDestroy, and it is both the LogoEditor of the add-site screen and the
 * SearchLauncher of the search frame.
 */
package com.vc.browser.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.callback.SearchLauncher;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.homepage.customlogo.CustomLogoManager;
import com.vc.browser.homepage.customlogo.CustomNaviView;
import com.vc.browser.homepage.customlogo.PreviewView;
import com.vc.browser.listener.LogoEditor;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.utils.SearchUrlUtil;
import com.vc.browser.vclibrary.bean.Site;
import com.vc.browser.vclibrary.bean.events.AppNotificationEvent;
import com.vc.browser.view.SearchFrame;
import com.vc.business.ad_business.AdManager;
import com.vc.business.search.view.QuickInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the address bar, the page and the home.
 */
public class BrowserActivity extends Activity implements LogoEditor, SearchLauncher {

    /**
     * Intent extra holding a URL to open on start; an ACTION_WEB_SEARCH query with text takes its
     * place.
     */
    public static final String EXTRA_GOTO = "com.vc.browser.BrowserActivity.goto";

    WebView webView;
    TextView addressBar;
    View home;
    LinearLayout homeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        addressBar = (TextView) findViewById(R.id.address_bar);
        home = findViewById(R.id.home);
        webView = (WebView) findViewById(R.id.webview);
        // On each finished page the bar is set to the URL the WebView reports, which replaces the
        // one loadUrl wrote, and that URL and the page title go to both HistoryManager calls.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                addressBar.setText(url);
                HistoryManager.getInstance().addHistoryAsync(url, view.getTitle(), 1);
                HistoryManager.getInstance().addOftenAsync(url, view.getTitle());
            }
        });
        // Both init steps read addressBar and home, so the lookups above must come first.
        initHomeSites();
        initSearch();
        String url = getIntent().getStringExtra(EXTRA_GOTO);
        // A web search handed on by WelcomeActivity opens the current engine's search for its query.
        String query = getIntent().getStringExtra(SearchManager.QUERY);
        if (Intent.ACTION_WEB_SEARCH.equals(getIntent().getAction()) && !TextUtils.isEmpty(query)) {
            url = SearchUrlUtil.buildSearchUrl(query, this);
        }
        // With neither an extra nor a query, the home panel stays visible.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        // The home ad: requested when the ad switch is on, shown once AdManager posts type 1.
        homeAd = (LinearLayout) findViewById(R.id.home_ad);
        // Registered before the ad request, so a type 1 event posted in answer reaches
        // onAppNotificationEvent; homeAd is looked up first so that handler has its container.
        EventBus.getDefault().register(this);
        if (AppSettings.getInstance().isAdSwitchOn()) {
            AdManager.getInstance().loadHomeAdByYB();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNotificationEvent(AppNotificationEvent event) {
        // Only type 1 is handled; other notification types are ignored here.
        if (event.getType() == 1) {
            AdManager.getInstance().showHomeAd(homeAd);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a destroyed screen, and clearing the engine
        // listener drops the callback that initSearch set, which refers to this screen's search
        // frame.
        EventBus.getDefault().unregister(this);
        AppSettings.getInstance().setSearchEngineListener(null);
        super.onDestroy();
    }

    /**
     * Back closes the topmost open overlay first: the preview, the category list, the add-site
     * screen, then the search frame. Only with none open does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        PreviewView preview = (PreviewView) findViewById(R.id.preview_site);
        View naviList = findViewById(R.id.navigate_list_root_id);
        if (preview.getVisibility() == View.VISIBLE) {
            preview.hideIfNeeded();
        } else if (naviList.getVisibility() == View.VISIBLE) {
            naviList.setVisibility(View.GONE);
        } else if (siteNavi.getVisibility() == View.VISIBLE) {
            siteNavi.dismiss();
        } else if (searchFrame.getVisibility() == View.VISIBLE) {
            searchFrame.hideSelf(true);
        } else {
            super.onBackPressed();
        }
    }

    public void loadUrl(String url) {
        // Hiding home reveals the WebView; the bar shows the requested URL at once, until
        // onPageFinished replaces it with the loaded one.
        home.setVisibility(View.GONE);
        addressBar.setText(url);
        webView.loadUrl(url);
    }

    public String getCurrentUrl() {
        // Null before any page has loaded.
        return webView.getUrl();
    }

    // ---- Home-page sites: a tile per site of CustomLogoManager and the tile that opens the
    // add-site screen, which tells this screen (its LogoEditor) when it closes.
    GridLayout homeSites;
    CustomNaviView siteNavi;

    private void initHomeSites() {
        homeSites = (GridLayout) findViewById(R.id.home_sites);
        siteNavi = (CustomNaviView) findViewById(R.id.site_navi);
        siteNavi.setEditLogoView(this);
        siteNavi.setHideView(home);
        loadHomeSites();
    }

    void loadHomeSites() {
        // Clearing first lets onLogoAdded rebuild the grid without duplicating tiles; the add-site
        // tile always comes last.
        homeSites.removeAllViews();
        // Each listener keeps its own final site, so a tap opens that tile's URL.
        for (final Site site : CustomLogoManager.getInstance().getSites()) {
            addHomeTile(site.title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(site.url);
                }
            });
        }
        addHomeTile(getString(R.string.home_add_site), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the navigation view in adding mode and hides home before showing it.
                siteNavi.setAddingLogo(true);
                home.setVisibility(View.GONE);
                siteNavi.show();
            }
        });
    }

    private void addHomeTile(String title, View.OnClickListener listener) {
        TextView tile = new TextView(this);
        tile.setText(title);
        tile.setSingleLine(true);
        // Padding is in pixels, 24 on every side.
        tile.setPadding(24, 24, 24, 24);
        tile.setOnClickListener(listener);
        homeSites.addView(tile);
    }

    @Override
    public void onLogoAdded() {
        loadHomeSites();
    }

    // ---- search: the address bar opens the search frame, which loads through launch ----

    SearchFrame searchFrame;

    private void initSearch() {
        searchFrame = (SearchFrame) findViewById(R.id.search_frame);
        searchFrame.bindLauncher(this, (QuickInputView) findViewById(R.id.quick_input_view));
        addressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getCurrentUrl();
                // Type 3 opens an empty box when no page is loaded and getUrl is null; type 4 puts
                // the current URL in it. The bar is passed as the view the frame hides.
                searchFrame.onSearchEvent(TextUtils.isEmpty(url) ? 3 : 4, url, addressBar);
            }
        });
        // The engine listener is held by the AppSettings instance, outside this screen, which is
        // why onDestroy resets it.
        AppSettings.getInstance().setSearchEngineListener(new AppSettings.SearchEngineListener() {
            @Override
            public void onSearchEngineChanged(int index) {
                searchFrame.refreshEngineIcon(index);
            }
        });
    }

    @Override
    public void launch(int type, String url, boolean saveHistory) {
        // The frame hides without showing the bar again when it launches.
        addressBar.setVisibility(View.VISIBLE);
        loadUrl(url);
    }
}
