/*
 * Lazily created singleton that stores the home-page site list as one JSON array under the key
 * sites in a private preferences file. Every read parses the stored text afresh into a new list,
 * and add rewrites the whole array.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vc.browser.JuziApp;
import com.vc.browser.vclibrary.bean.Site;

import java.util.ArrayList;
import java.util.List;

/**
 * The sites on the home page, kept in SharedPreferences in the order they were added. The callers
 * keep the count at most 20.
 */
public class CustomLogoManager {

    private static CustomLogoManager instance;

    public static synchronized CustomLogoManager getInstance() {
        if (instance == null) {
            instance = new CustomLogoManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return JuziApp.getAppContext().getSharedPreferences("custom_logo", Context.MODE_PRIVATE);
    }

    public synchronized List<Site> getSites() {
        List<Site> sites = new Gson().fromJson(prefs().getString("sites", "[]"), new TypeToken<List<Site>>() {
        }.getType());
        // Missing data parses from the default [] into an empty list, and a null result is also
        // replaced by an empty list.
        return sites != null ? sites : new ArrayList<Site>();
    }

    /**
     * A site typed by the user has id -1.
     */
    public synchronized void add(long id, String title, String url) {
        // Read, append and write happen under the same lock, so two concurrent adds both end up
        // stored.
        List<Site> sites = getSites();
        Site site = new Site(title, url, null);
        site.id = id;
        sites.add(site);
        prefs().edit().putString("sites", new Gson().toJson(sites)).apply();
    }

    public int getCount() {
        return getSites().size();
    }

    /**
     * Exact string comparison, so URLs differing only in case or a trailing slash count as
     * different.
     */
    public boolean contains(String url) {
        for (Site site : getSites()) {
            if (url.equals(site.url)) {
                return true;
            }
        }
        return false;
    }
}
