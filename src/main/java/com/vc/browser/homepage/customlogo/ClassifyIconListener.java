package com.vc.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.vc.browser.utils.HashUtil;

/**
 * A fetched category icon (tag is its URL): kept under IconPathUtil's path and shown in the cell.
 */
class ClassifyIconListener implements Response.Listener<Bitmap> {
    private final ClassifyItem item;
    private final String tag;

    ClassifyIconListener(ClassifyItem item, String tag) {
        this.item = item;
        this.tag = tag;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        if (bitmap == null) return;
        RecommendIconListener.save(bitmap, IconPathUtil.getPath(HashUtil.hash(tag)));
        item.iconView.setImageBitmap(bitmap);
    }
}
