/*
 * Completion callback that only touches the navigation view's divider; it runs after the category
 * adapter has been refilled.
 */
package com.vc.browser.homepage.customlogo;

import android.view.View;

/**
 * When the categories are filled in, the divider under the grid shows.
 */
class ClassifyCompleteListener implements CompleteListener {
    private final CustomNaviView navi;

    ClassifyCompleteListener(CustomNaviView navi) {
        this.navi = navi;
    }

    @Override
    public void onComplete() {
        navi.divider.setVisibility(View.VISIBLE);
    }
}
