/*
 * Handles a failed Volley request for a recommended site's icon. It only logs the failure under
 * the row's log tag and leaves the row's icon as it is.
 */
package com.vc.browser.homepage.customlogo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vc.browser.utils.LogUtil;

/**
 * A site icon that could not be fetched: the row keeps the default icon.
 */
class RecommendIconErrorListener implements Response.ErrorListener {
    private final RecommendItem item;

    RecommendIconErrorListener(RecommendItem item) {
        this.item = item;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtil.e(item.logTag, "icon not fetched: " + error);
    }
}
