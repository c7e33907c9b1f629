/*
 * A callback interface for a UI part that closes itself when dismiss is called.
 */
package com.vc.browser.listener;

/**
 * A screen part that can close itself.
 */
public interface Dismissible {
    void dismiss();
}
