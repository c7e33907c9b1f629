/*
 * Tells typed addresses from search words and turns URLs into names that can be used as files.
 */
package com.vc.browser.utils;

import java.util.regex.Pattern;

public class UrlUtils {

    private static final Pattern SCHEME_URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$");

    /**
     * A host name with a dot and a letter top-level domain, or an IPv4 address, with an optional
     * port and path.
     */
    private static final Pattern HOST_URL = Pattern.compile(
            "^(([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3})(:\\d+)?([/?#]\\S*)?$");

    /**
     * Whether typed text is an address rather than words to search for.
     */
    public static boolean isUrl(String text) {
        // Null is never a URL; a scheme match is tried first, and a bare host second.
        return text != null && (SCHEME_URL.matcher(text).matches() || HOST_URL.matcher(text).matches());
    }

    /**
     * A file name for the page's icon: the URL with every character that a file name can't hold
     * replaced.
     */
    public static String toFileName(String url) {
        return url == null ? "" : url.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
