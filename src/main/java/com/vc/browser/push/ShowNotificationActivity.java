/*
 * Shows a system notification's page in a WebView. onCreate inflates the layout, runs initWebView,
 * which must come first because it assigns webView and the clients, and then loads the
 * system_content_url extra if one is present. The page and chrome clients are helper classes given
 * this activity. initWebView turns on JavaScript, zoom, DOM storage and app cache under an
 * app-private directory. The WebView is destroyed in onDestroy.
 */
package com.vc.browser.push;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.base.LemonBaseActivity;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.utils.NetworkStateUtil;

import java.io.File;
import java.lang.reflect.Method;

public class ShowNotificationActivity extends LemonBaseActivity {
    private WebView webView;
    private CommonTitleBar titleBar;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_notification_activity_layout);
        Intent intent = getIntent();
        initWebView();
        // With no intent or an empty URL the WebView stays blank, but the stats event below is
        // still recorded.
        if (intent != null) {
            String url = intent.getStringExtra("system_content_url");
            if (!TextUtils.isEmpty(url)) {
                //去加载url
                loadUrl(url);
            }
        }
        StatsReporter.onEvent("插件中心入口", "系统消息详情页");
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.notification_webView);
        titleBar = (CommonTitleBar) findViewById(R.id.system_notification_titleBar);
        progressBar = (ProgressBar) findViewById(R.id.notification_wevView_progressBar);
        // webView and progressBar are assigned just before the clients that receive this activity
        // are installed.
        webView.setWebViewClient(new NotificationWebViewClient(this));
        webView.setWebChromeClient(new NotificationChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);

        // Render priority is only set below API 18; any exception from it is swallowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
            }
        }
        // Extra tokens are appended to the WebView's default user agent.
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + " examplecorp examplebrowser");
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        enablePageCache(webSettings);
        webSettings.setDomStorageEnabled(true);

        // getDir creates the directory if it does not exist yet.
        File appCache = JuziApp.getInstance().getDir("cache", Context.MODE_PRIVATE);
        // The page cache lives in the app-private "cache" directory.
        webSettings.setAppCachePath(appCache.getPath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }


    private void loadUrl(String url) {
        webView.loadUrl(url);
    }


    // 通过反射设置页面缓存容量，方法不存在时忽略
    private void enablePageCache(WebSettings webSetting) {
        try {
            Method method = WebSettings.class.getMethod(
                    "setPageCacheCapacity", new Class[]{int.class});
            // When the method exists, the page cache capacity is set to 5.
            method.invoke(webSetting, 5);
        } catch (Exception e) {
        }
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (imm == null || this.getCurrentFocus() == null) {
            return;
        } else {
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first; only when the network is unavailable is the
        // WebView history cleared and the view destroyed here, and onDestroy then calls destroy on
        // it again.
        if (!NetworkStateUtil.isAvailable()) {
            webView.clearHistory();
            webView.destroy();
            hideKeyboard();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown.
        webView.destroy();
        super.onDestroy();
    }
}
