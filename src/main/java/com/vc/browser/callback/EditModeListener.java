package com.vc.browser.callback;

/**
 * Hears a page asking to enter or leave edit mode.
 */
public interface EditModeListener {
    void onEditModeChanged(boolean editMode);
}
