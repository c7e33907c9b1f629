/*
 * Keeps link taps inside the news screen's own WebView and toggles the screen's progress bar with
 * each page load.
 */
package com.vc.browser.push;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the news page's links in the news screen, and shows its progress bar while a page loads.
 */
public class NotificationWebViewClient extends WebViewClient {

    private final ShowNotificationActivity activity;

    public NotificationWebViewClient(ShowNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets this WebView load the link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Once the page finishes, the bar is removed from the layout; the next onPageStarted shows
        // it again.
        activity.progressBar.setVisibility(View.GONE);
    }
}
