/*
 * A static helper over the "activity_init" SharedPreferences file, plus a screen-size capture into
 * ScreenConstants. Most writes are applied at once. putInt, however, collects values in one shared
 * editor, and apply later writes them in a single batch; until then getInt does not see them.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.vc.browser.JuziApp;
import com.vc.browser.config.ScreenConstants;

/**
 * Values that the screens keep between starts, in SharedPreferences.
 */
public class ActivityInitializer {

    /**
     * The pending editor for putInt, or null when nothing is pending.
     */
    private static SharedPreferences.Editor editor;

    private static SharedPreferences prefs() {
        return JuziApp.getAppContext().getSharedPreferences("activity_init", Context.MODE_PRIVATE);
    }

    /**
     * Records the screen size in ScreenConstants.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are pixel sizes in the orientation current at the time of the call.
        ScreenConstants.screenWidth = metrics.widthPixels;
        ScreenConstants.screenHeight = metrics.heightPixels;
    }

    public static void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void markOftenHistoryUpdated() {
        prefs().edit().putBoolean("often_history_updated", true).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * Held until apply writes it.
     */
    public static void putInt(String key, int value) {
        if (editor == null) {
            editor = prefs().edit();
        }
        editor.putInt(key, value);
    }

    public static void apply() {
        if (editor != null) {
            editor.apply();
            // Cleared after apply so that the next putInt starts a fresh batch.
            editor = null;
        }
    }
}
