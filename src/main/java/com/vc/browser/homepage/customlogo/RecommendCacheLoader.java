package com.vc.browser.homepage.customlogo;

import com.vc.browser.JuziApp;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.vclibrary.bean.Site;

import java.util.List;

/**
 * Worker task: shows the cached recommended sites.
 */
class RecommendCacheLoader implements Runnable {
    private final RecommendView view;
    private final RecommendSource source;

    RecommendCacheLoader(RecommendView view) {
        this.view = view;
        this.source = view.source;
    }

    @Override
    public void run() {
        List<Site> sites = RecommendDataLoader.parse(
                ConfigCache.getInstance(JuziApp.getAppContext()).getString("RecommendListJSONArray"));
        if (sites != null) RecommendDataLoader.show(view, source, sites);
    }
}
