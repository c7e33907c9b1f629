/*
 * Contract the search frame uses to drive the keyboard bar: attach a quick-input listener, show or
 * hide it, and move it by top margin.
 */
package com.vc.browser.widget;

import com.vc.business.search.view.QuickInputView;

/**
 * The bar that floats above the keyboard while the search frame is open; the frame places it by
 * its top margin.
 */
public interface OverlayView {
    void setListener(QuickInputView.OnQuickInputListener listener);

    void hide();

    void show();

    int getTopMargin();

    void setTopMargin(int topMargin);

    void setVisibility(int visibility);
}
