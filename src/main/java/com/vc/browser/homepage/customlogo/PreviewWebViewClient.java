/*
 * WebView client that shows the progress bar when a page starts and hides it when the page
 * finishes.
 */
package com.vc.browser.homepage.customlogo;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the preview's pages in its WebView; the progress bar shows while a page loads.
 */
class PreviewWebViewClient extends WebViewClient {
    private final PreviewView preview;

    PreviewWebViewClient(PreviewView preview) {
        this.preview = preview;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        preview.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Hidden on finish; PreviewResetTask makes it visible again for the next preview.
        preview.progressBar.setVisibility(View.GONE);
    }
}
