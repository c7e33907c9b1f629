package com.vc.browser.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.history.HistoryManager;

/**
 * The main screen: the address bar, the page and the home.
 */
public class BrowserActivity extends Activity {

    public static final String EXTRA_GOTO = "com.vc.browser.BrowserActivity.goto";

    WebView webView;
    TextView addressBar;
    View home;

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
