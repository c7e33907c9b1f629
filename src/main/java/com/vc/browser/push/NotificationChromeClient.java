/*
 * A WebChromeClient that copies each progress report, from 0 to 100, into
 * ShowNotificationActivity's progress bar.
 */
package com.vc.browser.push;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the news screen's progress bar with the page load.
 */
public class NotificationChromeClient extends WebChromeClient {

    private final ShowNotificationActivity activity;

    public NotificationChromeClient(ShowNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
