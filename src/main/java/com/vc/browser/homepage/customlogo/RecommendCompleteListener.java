/*
 * Scrolls the navi view's recommend list back to its first row once a recommended-site load
 * reports that it has finished.
 */
package com.vc.browser.homepage.customlogo;

/**
 * When the recommended sites are filled in, their list is shown from the top.
 */
class RecommendCompleteListener implements CompleteListener {
    private final CustomNaviView navi;

    RecommendCompleteListener(CustomNaviView navi) {
        this.navi = navi;
    }

    @Override
    public void onComplete() {
        navi.recommendView.setSelection(0);
    }
}
