/*
 * Two callbacks: one carries the tapped row's URL, the other no data.
 */
package com.vc.browser.history;

/**
 * Hears a list row: a tap that opens its URL, and a change of the checked rows.
 */
public interface HistoryItemListener {
    void onItemClick(String url);

    void onItemsChanged();
}
