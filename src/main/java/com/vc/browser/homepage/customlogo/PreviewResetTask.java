/*
 * Runnable that sets the preview's progress bar to 0 and makes it visible, so the next page load
 * starts from an empty bar.
 */
package com.vc.browser.homepage.customlogo;

import android.view.View;

/**
 * Puts the closed preview's progress bar back to its start for the next preview.
 */
class PreviewResetTask implements Runnable {
    private final PreviewView preview;

    PreviewResetTask(PreviewView preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        preview.progressBar.setProgress(0);
        preview.progressBar.setVisibility(View.VISIBLE);
    }
}
