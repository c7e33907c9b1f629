/*
 * Thin wrapper that reuses one static Gson instance for every conversion to the given class.
 */
package com.vc.browser.homepage.customlogo;

import com.google.gson.Gson;

/**
 * JSON text to beans, with Gson.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
