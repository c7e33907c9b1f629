/*
 * A single-method callback interface whose only notification is onLogoAdded.
 */
package com.vc.browser.listener;

/**
 * Told when the add-site screen closes after sites may have been added to the home page.
 */
public interface LogoEditor {
    void onLogoAdded();
}
