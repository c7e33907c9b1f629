/*
 * Receives only the URL string, not the row or its position.
 */
package com.vc.browser.history;

/**
 * Hears the fill button of an often-visited row, with the row's URL.
 */
public interface HistoryClickListener {
    void onRecordClick(String url);
}
