package com.vc.browser.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.browser.JuziApp;

/**
 * The browser's settings, kept in SharedPreferences.
 */
public class AppSettings {

    public static final String PREFS_NAME = "browser_settings";

    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return JuziApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPrivateMode() {
        return prefs().getBoolean("private_mode", false);
    }

    /**
     * The tab the history and bookmarks screen showed last: 0 history, 1 bookmarks.
     */
    public void saveCurrentTab(int tab) {
        prefs().edit().putInt("current_tab", tab).apply();
    }

    /**
     * Notes that the add icon of a recommended site was tapped.
     */
    public void onAddLogoClicked() {
        prefs().edit().putBoolean("add_logo_clicked", true).apply();
    }
}
