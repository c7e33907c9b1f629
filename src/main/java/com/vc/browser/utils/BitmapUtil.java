/*
 * A static image helper that checks the file exists before decoding it.
 */
package com.vc.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil {

    /**
     * The image in the file, or null when there is none.
     */
    public static Bitmap decodeFile(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // BitmapFactory still returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(path);
    }
}
