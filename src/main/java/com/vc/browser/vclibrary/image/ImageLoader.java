/*
 * Loads images into ImageViews through Volley's ImageRequest on the queue from VolleyManager. All
 * the public methods end in loadImageWithDefault, which shows an optional placeholder, returns at
 * once for an empty URL, and sets the bitmap or an optional error image when the request ends. The
 * tinted-placeholder form sets its own drawable first and then asks for the image with no
 * placeholder and no error image.
 */
package com.vc.browser.vclibrary.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.vc.browser.network.VolleyManager;

/**
 * Loads an image from a URL into an ImageView through the app's Volley queue.
 */
public class ImageLoader {

    /**
     * Same as loadImage; the context argument is not used by this path.
     */
    public static void loadIcon(Context context, String url, ImageView view) {
        loadImage(context, url, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        // Zero for both resources means no placeholder and no error image, so the view keeps
        // whatever it showed until the bitmap arrives.
        loadImageWithDefault(context, url, view, 0, 0);
    }

    /**
     * Shows defaultRes in the given colour until the image arrives.
     */
    public static void load(Context context, String url, ImageView view, int defaultRes, int color) {
        // mutate gives this view its own drawable state, so the colour filter does not tint the
        // same resource shown elsewhere.
        Drawable placeholder = context.getResources().getDrawable(defaultRes).mutate();
        // SRC_IN keeps the drawable's shape and fills it with the given colour.
        placeholder.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        view.setImageDrawable(placeholder);
        // The image request passes 0 as its placeholder, so the tinted drawable set here stays
        // until the bitmap replaces it.
        loadImage(context, url, view);
    }

    /**
     * Shows defaultRes until the image arrives, errorRes when it cannot be loaded (0: none).
     */
    public static void loadImageWithDefault(Context context, String url, final ImageView view,
                                            int defaultRes, final int errorRes) {
        // A 0 resource leaves the view as it is.
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        // A null or empty URL stops after the placeholder, so no request is queued and the error
        // image is not shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Max width and height of 0 ask Volley to decode at full size, in ARGB_8888.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With errorRes 0 a failed load leaves the placeholder or previous image in place.
                if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            }
        });
        VolleyManager.getInstance().getRequestQueue().add(request);
    }
}
