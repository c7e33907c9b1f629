/*
 * Builds icon file paths under the app's private files directory; for hash ab12 it returns that
 * directory followed by /recommend_icon/ab12.
 */
package com.vc.browser.homepage.customlogo;

import com.vc.browser.JuziApp;

/**
 * Where a downloaded site or category icon is kept.
 */
public class IconPathUtil {

    /**
     * <filesDir>/recommend_icon/<hash>; the file may not exist.
     */
    public static String getPath(String hash) {
        return JuziApp.getAppContext().getFilesDir() + "/recommend_icon/" + hash;
    }
}
