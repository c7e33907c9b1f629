package com.vc.browser.history;

/**
 * Hears the fill button of an often-visited row: record is the row's URL.
 */
public interface HistoryClickListener {
    void onRecordClick(String record);
}
