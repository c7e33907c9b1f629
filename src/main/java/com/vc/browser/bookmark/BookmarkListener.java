package com.vc.browser.bookmark;

/**
 * Hears a bookmark row: a tap that opens its URL, and a change of the checked rows.
 */
public interface BookmarkListener {
    void onItemClick(String url);

    void onItemsChanged();
}
