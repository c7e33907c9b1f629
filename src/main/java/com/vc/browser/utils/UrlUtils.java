package com.vc.browser.utils;

public class UrlUtils {

    /**
     * A file name for the page's icon: the URL with every character that a file name can't hold
     * replaced.
     */
    public static String toFileName(String url) {
        return url == null ? "" : url.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
