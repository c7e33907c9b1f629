/*
 * Chrome client that copies each progress value the WebView reports, from 0 to 100, straight onto
 * the preview's progress bar.
 */
package com.vc.browser.homepage.customlogo;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Moves the preview's progress bar with the page's load progress.
 */
class PreviewWebChromeClient extends WebChromeClient {
    private final PreviewView preview;

    PreviewWebChromeClient(PreviewView preview) {
        this.preview = preview;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        preview.progressBar.setProgress(newProgress);
    }
}
