/*
 * Receives the list of history records once loading has finished.
 */
package com.vc.browser.callback;

import com.vc.browser.history.HistoryRecord;

import java.util.List;

public interface HistoryDataCallback {
    void onDataLoaded(List<HistoryRecord> records);
}
