/*
 * Builds search URLs and engine labels and colours for the search box. buildSearchUrl reads the
 * engine index and the engine JSON from AppSettings, sorts the parsed engines by their sort field
 * and takes the base URL at that index. If the stored list is missing, broken or has an empty URL,
 * it uses the default engines from EngineIconMap with the same index. Display names also come from
 * EngineIconMap, and colours come from a fixed switch.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.vc.browser.JuziApp;
import com.vc.browser.common.constants.EngineIconMap;
import com.vc.browser.homepage.customlogo.JsonUtil;
import com.vc.browser.library.utils.CollectionUtils;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.vclibrary.bean.SearchEngineList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The current search engine: its search URL for a term, its display name and its colour.
 */
public class SearchUrlUtil {

    /**
     * The current engine is the stored index into the stored engine list in its sorted order (the
     * order the engine dialog shows), or into the default engines when no list is stored. An index
     * past the end takes the last engine. The term is URL-encoded as UTF-8.
     */
    public static String buildSearchUrl(String keyword, Context context) {
        int index = AppSettings.getInstance().getSearchEngineIndex();
        String baseUrl = null;
        SearchEngineList engineList = null;
        try {
            // Parsing failures are logged and leave engineList null, so bad stored JSON falls
            // through to the default engines instead of throwing.
            engineList = JsonUtil.fromJson(AppSettings.getInstance().getSearchEngineJson(), SearchEngineList.class);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        if (engineList != null && !CollectionUtils.isEmpty(engineList.getDataList())) {
            List<SearchEngineList.DataListBean> engines = engineList.getDataList();
            // Sorts the freshly parsed list in place by its sort field; the stored JSON string is
            // not changed.
            Collections.sort(engines);
            // The index is capped at the last entry: index 5 with 3 engines picks entry 2.
            baseUrl = engines.get(Math.min(index, engines.size() - 1)).getEngineUrl();
        }
        // An engine entry with a null or empty URL also falls back to the defaults.
        if (TextUtils.isEmpty(baseUrl)) {
            // Each default entry is an int array of resource ids; element 2 is the string id of
            // the base URL. The list follows the map's iteration order.
            List<int[]> defaults = new ArrayList<>(EngineIconMap.engineIcons.values());
            baseUrl = context.getString(defaults.get(Math.min(index, defaults.size() - 1))[2]);
        }
        try {
            // The encoded term is appended straight after the base URL, so the base must end where
            // the term goes; "a b" is appended as "a+b".
            return baseUrl + URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Unreachable with UTF-8, which every Java platform supports, but it keeps the method
            // from throwing.
            return baseUrl + keyword;
        }
    }

    /**
     * The name of a known engine as the app spells it; any other name as it is.
     */
    public static String getEngineDisplayName(String engineName) {
        // The lookup key is lower-cased, so the stored name may use any case; element 1 of the
        // entry is the name's string resource id.
        int[] engine = EngineIconMap.engineIcons.get(engineName.toLowerCase());
        if (engine == null) {
            return engineName;
        }
        return JuziApp.getAppContext().getString(engine[1]);
    }

    /**
     * The colour the engine icon shows while its picture loads: the engine's own for a known
     * engine, grey for any other.
     */
    public static int getEngineColor(String engineName) {
        // A null name becomes an empty string, which matches no case and gives grey.
        String name = engineName == null ? "" : engineName.toLowerCase();
        switch (name) {
            case "google":
                return Color.parseColor("#4285F4");
            case "bing":
                return Color.parseColor("#008373");
            case "yahoo":
                return Color.parseColor("#6001D2");
            default:
                return Color.GRAY;
        }
    }
}
