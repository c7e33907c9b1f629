/*
 * Single no-argument callback; the implementations here show a divider once content is in.
 */
package com.vc.browser.homepage.customlogo;

/**
 * Told on the UI thread when a list has been filled.
 */
public interface CompleteListener {
    void onComplete();
}
