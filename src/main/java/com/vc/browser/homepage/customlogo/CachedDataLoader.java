/*
 * Runnable that reads the cached JSON for one category key, parses it with RecommendDataLoader and
 * passes any sites to RecommendDataLoader.show; a null parse result shows nothing.
 */
package com.vc.browser.homepage.customlogo;

import com.vc.browser.JuziApp;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.vclibrary.bean.Site;

import java.util.List;

/**
 * Worker task: shows the sites of a category cached under the given key.
 */
class CachedDataLoader implements Runnable {
    private final RecommendView view;
    private final String key;
    private final RecommendSource source;

    CachedDataLoader(RecommendView view, String key) {
        this.view = view;
        this.key = key;
        // The source is taken from the view when the task is built, so a later change to
        // view.source does not redirect this task.
        this.source = view.source;
    }

    @Override
    public void run() {
        List<Site> sites = RecommendDataLoader.parse(ConfigCache.getInstance(JuziApp.getAppContext()).getString(key));
        if (sites != null) RecommendDataLoader.show(view, source, sites);
    }
}
