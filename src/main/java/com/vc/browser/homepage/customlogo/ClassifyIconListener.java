/*
 * Volley success callback that stores the fetched icon on disk and then displays it in the cell.
 */
package com.vc.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.vc.browser.utils.HashUtil;

/**
 * A fetched category icon: kept under IconPathUtil's path and shown in the cell.
 */
class ClassifyIconListener implements Response.Listener<Bitmap> {
    private final ClassifyItem item;
    private final String iconUrl;

    ClassifyIconListener(ClassifyItem item, String iconUrl) {
        this.item = item;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // A null bitmap is ignored, leaving the cell as it was.
        if (bitmap == null) return;
        // The file is named by the hash of the icon URL.
        RecommendIconListener.save(bitmap, IconPathUtil.getPath(HashUtil.hash(iconUrl)));
        item.iconView.setImageBitmap(bitmap);
    }
}
