package com.vc.browser.bookmark;

/**
 * Hears that the bookmarks were changed.
 */
public interface BookmarkStateListener {
    void onChanged();
}
