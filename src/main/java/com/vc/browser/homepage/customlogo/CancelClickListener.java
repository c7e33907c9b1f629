/*
 * Click handler that delegates to RecommendView, hiding the soft keyboard first and then
 * dismissing the dialog, in that order.
 */
package com.vc.browser.homepage.customlogo;

import android.view.View;

/**
 * The custom-site dialog's cancel button: hides the keyboard and closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {
    private final RecommendView view;

    CancelClickListener(RecommendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hideKeyboard();
        view.dismissDialog();
    }
}
