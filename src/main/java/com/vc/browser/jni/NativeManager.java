/*
 * Holds JSON strings keyed by an integer type and answers history searches from them in Java.
 * initNativeQueryData replaces the string stored for a type, and queryHistory parses the type 1
 * string anew on each call. Both methods are synchronized on the class, so a query and an update
 * never interleave.
 */
package com.vc.browser.jni;

import com.vc.business.search.model.SearchSuggestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The query data that the search box matches against. There is no native library: the data is
 * kept here, by type.
 */
public class NativeManager {

    private static final java.util.Map<Integer, String> queryData = new java.util.HashMap<>();

    public static synchronized void initNativeQueryData(int type, String json) {
        queryData.put(type, json);
    }

    /**
     * The visited pages (type 1 data, newest first) whose title or URL hold the keyword, ignoring
     * case, once per URL and at most limit of them.
     */
    public static synchronized List<SearchSuggestion> queryHistory(String keyword, int limit) {
        List<SearchSuggestion> result = new ArrayList<>();
        String json = queryData.get(1);
        // Missing type 1 data, a null keyword or an empty keyword all return an empty list rather
        // than matching every visit.
        if (json == null || keyword == null || keyword.isEmpty()) {
            return result;
        }
        String lkeyword = keyword.toLowerCase();
        Set<String> urls = new HashSet<>();
        try {
            JSONArray visits = new JSONArray(json);
            // Rows are scanned in array order and the loop stops as soon as limit suggestions are
            // collected. A limit of 0 or below gives none.
            for (int i = 0; i < visits.length() && result.size() < limit; i++) {
                JSONObject visit = visits.getJSONObject(i);
                String url = visit.optString("url", "");
                String title = visit.optString("title", "");
                // urls.add runs only after a text match, so the first matching visit of a URL wins
                // and later ones are skipped. For example, two visits to the same URL that both
                // match "news" yield one suggestion. Visits without a url all share the URL "", so
                // only the first of them appears.
                if ((url.toLowerCase().contains(lkeyword) || title.toLowerCase().contains(lkeyword)) && urls.add(url)) {
                    SearchSuggestion suggestion = new SearchSuggestion();
                    suggestion.title = title;
                    suggestion.url = url;
                    result.add(suggestion);
                }
            }
        } catch (JSONException e) {
            // A malformed array or a non-object element ends the scan, but suggestions found
            // before it are still returned.
            e.printStackTrace();
        }
        return result;
    }
}
