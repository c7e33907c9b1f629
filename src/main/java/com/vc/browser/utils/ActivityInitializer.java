package com.vc.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.browser.JuziApp;

/**
 * Values that the screens keep between starts, in SharedPreferences.
 */
public class ActivityInitializer {

    private static SharedPreferences.Editor editor;

    private static SharedPreferences prefs() {
        return JuziApp.getAppContext().getSharedPreferences("activity_init", Context.MODE_PRIVATE);
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void markOftenHistoryUpdated() {
        prefs().edit().putBoolean("often_history_updated", true).apply();
    }
}
