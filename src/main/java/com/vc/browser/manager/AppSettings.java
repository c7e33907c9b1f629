/*
 * A lazily created singleton whose getters and setters each read or write one key of the
 * "browser_settings" SharedPreferences file, which is looked up through the application context on
 * every call. Writes use apply, so they return at once and reach disk later, while later reads in
 * this process already see them. Besides the stored values it holds one in-memory
 * SearchEngineListener. notifySearchEngineChanged calls that listener with the stored engine
 * index, and the listener itself is not persisted.
 */
package com.vc.browser.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.vc.browser.JuziApp;
import com.vc.browser.vclibrary.bean.AdSwitchBean;

/**
 * The browser's settings, kept in SharedPreferences.
 */
public class AppSettings {

    public static final String PREFS_NAME = "browser_settings";

    private static AppSettings instance;

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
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
     * The one unread flag of system news: a stored push sets it, opening the news list clears it.
     */
    public void setHasNewSystemNews(boolean hasNew) {
        prefs().edit().putBoolean("has_new_system_news", hasNew).apply();
    }

    public boolean shouldOpenGuide() {
        // With nothing stored this returns false.
        return prefs().getBoolean("open_guide", false);
    }

    /** Adjust's background reports are on unless the setting turns them off. */
    public boolean isAdjustEnabled() {
        return prefs().getBoolean("adjust_enabled", true);
    }

    public void saveAdSwitch(AdSwitchBean bean) {
        // Both switches go into one edit, so they are applied together.
        prefs().edit().putBoolean("ad_switch", bean.isAdSwitch())
                .putBoolean("search_ad_switch", bean.isSearchAdSwitch()).apply();
    }

    public boolean isAdSwitchOn() {
        // Both ad switches read false until saveAdSwitch has stored them.
        return prefs().getBoolean("ad_switch", false);
    }

    public boolean isSearchAdEnabled() {
        return prefs().getBoolean("search_ad_switch", false);
    }

    /** When the welcome ad was last shown. */
    public void setWelcomeAdShowTime(long time) {
        prefs().edit().putLong("welcome_ad_show_time", time).apply();
    }

    public long getWelcomeAdShowTime() {
        // Returns 0 when no time has been recorded.
        return prefs().getLong("welcome_ad_show_time", 0);
    }

    public String getWelcomeAdCache() {
        // Returns null when no welcome ad has been cached; the same holds for the search ad cache
        // below.
        return prefs().getString("welcome_ad_cache", null);
    }

    public void setWelcomeAdCache(String ad) {
        prefs().edit().putString("welcome_ad_cache", ad).apply();
    }

    public String getSearchAdCache() {
        return prefs().getString("search_ad_cache", null);
    }

    public void setSearchAdCache(String ad) {
        prefs().edit().putString("search_ad_cache", ad).apply();
    }

    /**
     * Notes that the add icon of a recommended site was tapped.
     */
    public void onAddLogoClicked() {
        prefs().edit().putBoolean("add_logo_clicked", true).apply();
    }

    // ---- search ----

    /**
     * Hears that the user picked another search engine.
     */
    public interface SearchEngineListener {
        void onSearchEngineChanged(int index);
    }

    /**
     * Only one listener is kept. Setting another replaces it, and setting null removes it.
     */
    private SearchEngineListener searchEngineListener;

    /**
     * The stored engine list as JSON (a SearchEngineList), or null when none is stored.
     */
    public String getSearchEngineJson() {
        return prefs().getString("search_engine_json", null);
    }

    public int getSearchEngineIndex() {
        // Defaults to 0, the first engine of the list.
        return prefs().getInt("search_engine_index", 0);
    }

    /**
     * byUser tells a user's pick (true) from a correction of a stored index (false); both store
     * the index alike.
     */
    public void setSearchEngineIndex(int index, boolean byUser) {
        // Storing the index does not call the listener; notifySearchEngineChanged must be called
        // separately afterwards.
        prefs().edit().putInt("search_engine_index", index).apply();
    }

    public void setSearchEngineListener(SearchEngineListener listener) {
        searchEngineListener = listener;
    }

    public void notifySearchEngineChanged() {
        if (searchEngineListener != null) {
            // The index passed is re-read from preferences, so it reflects the latest
            // setSearchEngineIndex.
            searchEngineListener.onSearchEngineChanged(getSearchEngineIndex());
        }
    }

    public boolean isSearchSuggestionEnabled() {
        // Suggestions are on unless the setting has been stored as false.
        return prefs().getBoolean("search_suggestion", true);
    }

    public boolean isFullScreen() {
        return prefs().getBoolean("full_screen", false);
    }
}
