/*
 * A singleton over the "config_cache" SharedPreferences file that maps string keys to string
 * values. RecommendDataLoader stores fetched site JSON in it.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.browser.JuziApp;

/**
 * Strings kept between runs under a key, such as the last answers of the server.
 */
public class ConfigCache {

    private static ConfigCache instance;

    /**
     * The cache is the app's own, whatever context is given.
     */
    public static synchronized ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return JuziApp.getAppContext().getSharedPreferences("config_cache", Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or null when none is stored.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public Object get(String key) {
        // Returns the same string as getString, typed as Object.
        return getString(key);
    }

    public void put(String key, String value) {
        // apply makes the value visible to getString at once and writes it to disk later. Storing
        // a null value removes the key.
        prefs().edit().putString(key, value).apply();
    }
}
