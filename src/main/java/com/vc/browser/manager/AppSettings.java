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

    // ---- search ----

    /**
     * Hears that the user picked another search engine.
     */
    public interface SearchEngineListener {
        void onSearchEngineChanged(int index);
    }

    private SearchEngineListener searchEngineListener;

    /**
     * The stored engine list as JSON (a SearchEngineList), or null when none is stored.
     */
    public String getSearchEngineJson() {
        return prefs().getString("search_engine_json", null);
    }

    public int getSearchEngineIndex() {
        return prefs().getInt("search_engine_index", 0);
    }

    /**
     * byUser marks the index as the user's own pick rather than a correction of a stored one.
     */
    public void setSearchEngineIndex(int index, boolean byUser) {
        SharedPreferences.Editor editor = prefs().edit().putInt("search_engine_index", index);
        if (byUser) {
            editor.putBoolean("search_engine_chosen", true);
        }
        editor.apply();
    }

    public void setSearchEngineListener(SearchEngineListener listener) {
        searchEngineListener = listener;
    }

    public void notifySearchEngineChanged() {
        if (searchEngineListener != null) {
            searchEngineListener.onSearchEngineChanged(getSearchEngineIndex());
        }
    }

    public boolean isSearchSuggestionEnabled() {
        return prefs().getBoolean("search_suggestion", true);
    }

    public boolean isSearchAdEnabled() {
        return prefs().getBoolean("search_ad", true);
    }

    public boolean isFullScreen() {
        return prefs().getBoolean("full_screen", false);
    }
}
