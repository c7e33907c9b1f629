/*
 * An overlay that previews a site in a WebView created fresh on each loadUrl and added to
 * webContainer. It closes by the back button, or by hideIfNeeded when the device is online.
 * Closing hides the overlay, clears the WebView's history, detaches and destroys it, then posts a
 * PreviewResetTask. loadUrl must come before either close, since both use webView.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.utils.NetworkStateUtil;

import java.lang.reflect.Method;

public class PreviewView extends RelativeLayout implements View.OnClickListener {
    private WebView webView;
    private CommonTitleBar titleBar;
    private RelativeLayout webContainer;
    ProgressBar progressBar;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_preview, this);
        titleBar = (CommonTitleBar) findViewById(R.id.site_preview_title_bar);
        titleBar.setOnBackListener(this);
        webContainer = (RelativeLayout) findViewById(R.id.web_container);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_load);
        // The overlay listens for clicks itself, so it consumes taps instead of passing them to
        // views beneath; the switch in onClick ignores them.
        this.setOnClickListener(this);
    }

    public void loadUrl(String url) {
        webView = new WebView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A new WebView is added on each call, so any earlier one stays in the container until a
        // close removes all views.
        webContainer.addView(webView, params);
        webView.setWebViewClient(new PreviewWebViewClient(this));
        webView.setWebChromeClient(new PreviewWebChromeClient(this));
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setGeolocationEnabled(true);
        // Only below API 18, where setRenderPriority still has an effect; any exception is
        // ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
            }
        }

        // Appends a marker to the platform's default user agent, read from the same settings
        // before it is replaced.
        ws.setUserAgentString(webView.getSettings().getUserAgentString() + " acme sitebrowser");
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        setPageCache(ws);
        ws.setDomStorageEnabled(true);
        // A private directory under the app's data folder, created if it does not exist.
        String webCacheDir = JuziApp.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        ws.setAppCachePath(webCacheDir);
        ws.setAllowFileAccess(true);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url);

    }

    // Calls setPageCacheCapacity by reflection; ignored where the method does not exist
    private void setPageCache(WebSettings set) {
        try {
            Method m = WebSettings.class.getMethod("setPageCacheCapacity", int.class);
            m.invoke(set, 5);
        } catch (Exception e) {
        }
    }

    public void hideIfNeeded() {
        // Closes only when the network is reachable; while offline the preview stays open.
        if (!NetworkStateUtil.isOffline()) {
            this.setVisibility(GONE);
            webView.clearHistory();
            webContainer.removeAllViews();
            webView.destroy();
            resetView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_img_back:
                this.setVisibility(GONE);
                webView.clearHistory();
                webContainer.removeAllViews();
                webView.destroy();
                resetView();
                break;
        }

    }

    public void resetView() {
        // Posted so the reset runs on the UI thread after the current event, once the WebView is
        // gone.
        this.post(new PreviewResetTask(this));
    }
}
