/*
 * Single no-argument callback, so the listener gets no detail of what changed.
 */
package com.vc.browser.history;

/**
 * Hears that the history list was loaded again.
 */
public interface HistoryChangeListener {
    void onChanged();
}
