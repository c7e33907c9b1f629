package com.vc.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.vclibrary.bean.events.AppNotificationEvent;
import com.vc.business.ad_business.AdManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the address bar, the page and the home.
 */
public class BrowserActivity extends Activity {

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
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                addressBar.setText(url);
                HistoryManager.getInstance().addHistoryAsync(url, view.getTitle(), 1);
                HistoryManager.getInstance().addOftenAsync(url, view.getTitle());
            }
        });
        String url = getIntent().getStringExtra(EXTRA_GOTO);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
        // The home ad: requested when the ad switch is on, shown once AdManager posts type 1.
        homeAd = (LinearLayout) findViewById(R.id.home_ad);
        EventBus.getDefault().register(this);
        if (AppSettings.getInstance().isAdSwitchOn()) {
            AdManager.getInstance().loadHomeAdByYB2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNotificationEvent(AppNotificationEvent event) {
        if (event.getType() == 1) {
            AdManager.getInstance().showHomeAd(homeAd);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void loadUrl(String url) {
        home.setVisibility(View.GONE);
        addressBar.setText(url);
        webView.loadUrl(url);
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }
}
