/*
 * Runnable that asks the input method service to hide the keyboard using the window token of the
 * view's title field; flags 0 adds no conditions to hiding.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the custom-site dialog.
 */
class HideKeyboardRunnable implements Runnable {
    private final RecommendView view;

    HideKeyboardRunnable(RecommendView view) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.titleEdit.getWindowToken(), 0);
    }
}
