/*
 * Handles the save button of RecommendView's custom-site dialog by calling saveShortcut first and
 * dismissDialog after it.
 */
package com.vc.browser.homepage.customlogo;

import android.view.View;

/**
 * The custom-site dialog's save button: saves the typed site and closes the dialog.
 */
class SaveClickListener implements View.OnClickListener {
    private final RecommendView view;

    SaveClickListener(RecommendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.saveShortcut();
        view.dismissDialog();
    }
}
