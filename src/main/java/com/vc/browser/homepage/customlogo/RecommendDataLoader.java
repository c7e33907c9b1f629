/*
 * Loads a site list for a RecommendView on the worker thread. It builds the request path from the
 * view's source, fetches it over the view's HttpClient and parses the body with Gson. On success
 * it stores the raw JSON in ConfigCache and posts the list to the UI thread. On any failure
 * nothing is cached, and the complete listener hears about it only when doTimeoutCallback is set.
 */
package com.vc.browser.homepage.customlogo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.vclibrary.bean.Site;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Worker task: fetches the recommended sites, or the sites of the view's category, from the maker's
 * server (api_base_url), caches the answer under the key RecommendView reads and shows it.
 */
class RecommendDataLoader implements Runnable {
    private final RecommendView view;
    private final boolean doTimeoutCallback;
    private final RecommendSource source;

    RecommendDataLoader(RecommendView view, boolean doTimeoutCallback) {
        this.view = view;
        this.doTimeoutCallback = doTimeoutCallback;
        // The source is captured once, here. The request path, the cache key and the stale check
        // in show all refer to the source that was current when loading began.
        this.source = view.source;
    }

    @Override
    public void run() {
        // With no source the path is "recommend". A source with id 7 gives "recommend?cid=7".
        String path = source == null ? "recommend" : "recommend?cid=" + source.id;
        String json = fetch(view.httpClient, path);
        List<Site> sites = parse(json);
        if (sites != null) {
            // The raw body is stored only after Gson accepted it, so a later read of this key
            // never gets a body that failed to parse here.
            ConfigCache.getInstance(JuziApp.getAppContext()).put(cacheKey(source), json);
            show(view, source, sites);
        } else if (doTimeoutCallback) {
            // Cached rows are already on screen: the listener still hears that loading ended.
            TaskRunner.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (view.completeListener != null) view.completeListener.onComplete();
                }
            });
        }
    }

    /**
     * The cache key RecommendView reads: "RecommendListJSONArray", or "c" plus the category id.
     */
    static String cacheKey(RecommendSource source) {
        return source == null ? "RecommendListJSONArray" : "c" + source.id;
    }

    /**
     * GETs api_base_url + path; the body of a 200 answer, else null.
     */
    static String fetch(HttpClient client, String path) {
        String url = JuziApp.getAppContext().getString(R.string.api_base_url) + path;
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The body is read before the status is checked. A non-200 answer then yields null,
            // just like an exception does.
            return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
        } catch (Exception e) {
            LogUtil.e("RecommendDataLoader", url + ": " + e);
            return null;
        }
    }

    static List<Site> parse(String json) {
        Type type = new TypeToken<List<Site>>() {
        }.getType();
        try {
            // A null input, as after a failed fetch, returns null without calling Gson. Malformed
            // JSON makes Gson throw a RuntimeException, which is caught below.
            return json == null ? null : new Gson().<List<Site>>fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtil.e("RecommendDataLoader", "bad site list: " + e);
            return null;
        }
    }

    /**
     * Shows the sites on the UI thread, unless the view has moved to another source meanwhile.
     */
    static void show(final RecommendView view, final RecommendSource source, final List<Site> sites) {
        TaskRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                // This is a reference comparison. The result is dropped if the view was switched
                // to another RecommendSource object while the fetch ran, even one with the same
                // id.
                if (view.source != source) return;
                view.items = sites;
                // items and the adapter are updated together, so the view's list and the rows it
                // shows hold the same sites.
                view.adapter.replaceItems(sites);
                if (view.completeListener != null) view.completeListener.onComplete();
            }
        });
    }
}
