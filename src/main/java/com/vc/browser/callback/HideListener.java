package com.vc.browser.callback;

/**
 * Hears that the search frame has been hidden.
 */
public interface HideListener {
    void onHide();
}
