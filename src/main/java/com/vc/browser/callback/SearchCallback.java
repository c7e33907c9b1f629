package com.vc.browser.callback;

import android.view.View;

/**
 * Opens the search frame: type 3 with an empty box, 4 with the page URL in it, 5 empty for a new
 * search. v is the view the frame hides while it is open.
 */
public interface SearchCallback {
    void onSearchEvent(int type, String url, View v);
}
