/*
 * Single-method callback; the int says which history list changed.
 */
package com.vc.browser.history;

/**
 * Hears that the history changed: 24 for visits and searches, 25 for often-visited.
 */
public interface HistoryCallback {
    void onHistoryChanged(int what);
}
