/*
 * Handles a successful Volley request for a recommended site's icon. The bitmap is written to disk
 * on the worker thread, at the path IconPathUtil derives from a hash of the icon URL. It is also
 * set on the row's icon view, but only if the row still shows the same site. Rows can be rebound
 * while a request runs, so the site URL captured at request time guards against painting another
 * site's icon.
 */
package com.vc.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.HashUtil;
import com.vc.browser.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A fetched site icon: kept under IconPathUtil's path for the icon URL, and shown if the row still
 * shows the site it was fetched for.
 */
class RecommendIconListener implements Response.Listener<Bitmap> {
    private final RecommendItem item;
    private final String siteUrl;
    private final String iconUrl;

    RecommendIconListener(RecommendItem item, String siteUrl, String iconUrl) {
        this.item = item;
        this.siteUrl = siteUrl;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // A null bitmap is neither saved nor shown.
        if (bitmap == null) return;
        save(bitmap, IconPathUtil.getPath(HashUtil.hash(iconUrl)));
        if (item.data != null && siteUrl.equals(item.data.url)) {
            item.iconView.setImageBitmap(bitmap);
        }
    }

    /**
     * Writes the icon as PNG on the worker thread.
     */
    static void save(final Bitmap bitmap, final String path) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                // Missing parent folders are created first. A failed write is only logged, and the
                // icon on screen is unaffected.
                file.getParentFile().mkdirs();
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        // close runs in finally, so the stream is closed even when compress
                        // throws.
                        out.close();
                    }
                } catch (Exception e) {
                    LogUtil.e("RecommendIconListener", "icon not kept: " + e);
                }
            }
        });
    }
}
