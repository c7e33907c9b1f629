/*
 * Runnable that fetches the category JSON, parses it, caches the raw text and optionally shows it.
 * parse and show are also used by ClassifyCacheLoader, so both paths share the same decoding and
 * the same main-thread update.
 */
package com.vc.browser.homepage.customlogo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vc.browser.JuziApp;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.utils.LogUtil;

import java.util.List;

/**
 * Worker task: fetches the categories from the maker's server (api_base_url) and caches them under
 * "ClassifyJSONArray". With updateInBackground the cached grid is on screen and the answer only
 * updates the cache, which the next show reads; otherwise the answer is shown.
 */
class ClassifyDataLoader implements Runnable {
    private final ClassifyView view;
    private final boolean updateInBackground;

    ClassifyDataLoader(ClassifyView view, boolean updateInBackground) {
        this.view = view;
        this.updateInBackground = updateInBackground;
    }

    @Override
    public void run() {
        String json = RecommendDataLoader.fetch(view.httpClient, "classify");
        List<RecommendSource> sources = parse(json);
        // A failed fetch or bad JSON returns here before the cache write, so the previously cached
        // list survives.
        if (sources == null) return;
        ConfigCache.getInstance(JuziApp.getAppContext()).put("ClassifyJSONArray", json);
        if (!updateInBackground) show(view, sources);
    }

    static List<RecommendSource> parse(String json) {
        try {
            return json == null ? null : new Gson().<List<RecommendSource>>fromJson(json,
                    new TypeToken<List<RecommendSource>>() {
                    }.getType());
        } catch (RuntimeException e) {
            // Gson's parse errors are runtime exceptions; they are logged and turned into null so
            // callers treat them like a missing answer.
            LogUtil.e("ClassifyDataLoader", "bad category list: " + e);
            return null;
        }
    }

    static void show(final ClassifyView view, final List<RecommendSource> sources) {
        // The view and adapter are touched only on the main thread; items is set before the
        // adapter is refilled, and the listener runs after both.
        TaskRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                view.items = sources;
                view.adapter.replaceItems(sources);
                if (view.listener != null) view.listener.onComplete();
            }
        });
    }
}
