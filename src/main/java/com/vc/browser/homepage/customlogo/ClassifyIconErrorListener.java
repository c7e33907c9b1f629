/*
 * Volley error callback for one category icon; any failure, whatever its cause, replaces the
 * cell's image with the bundled default icon.
 */
package com.vc.browser.homepage.customlogo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vc.browser.R;

/**
 * A category icon that could not be fetched: the cell shows the default icon.
 */
class ClassifyIconErrorListener implements Response.ErrorListener {
    private final ClassifyItem item;

    ClassifyIconErrorListener(ClassifyItem item) {
        this.item = item;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        item.iconView.setImageResource(R.drawable.site_default_icon);
    }
}
