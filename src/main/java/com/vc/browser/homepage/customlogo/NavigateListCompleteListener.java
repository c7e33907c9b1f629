/*
 * Completion callback whose only effect is making the list view's divider visible once its sites
 * are in.
 */
package com.vc.browser.homepage.customlogo;

import android.view.View;

/**
 * When a category's sites are filled in, the divider under the title shows.
 */
class NavigateListCompleteListener implements CompleteListener {
    private final NavigateListView listView;

    NavigateListCompleteListener(NavigateListView listView) {
        this.listView = listView;
    }

    @Override
    public void onComplete() {
        listView.divider.setVisibility(View.VISIBLE);
    }
}
