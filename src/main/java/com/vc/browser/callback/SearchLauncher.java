package com.vc.browser.callback;

/**
 * Loads what the search frame hands on: type 5 for a searched term, 2 for a plain URL.
 */
public interface SearchLauncher {
    void launch(int type, String url, boolean saveHistory);
}
