/*
 * Base activity whose hideKeyboard closes the soft keyboard for the focused view, doing nothing
 * when no view has focus or the input service is missing.
 */
package com.vc.browser.base;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's base screen.
 */
public class LemonBaseActivity extends Activity {

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
