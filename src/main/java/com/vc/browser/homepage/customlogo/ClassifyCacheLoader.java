/*
 * Runnable that reads the category JSON cached under the same key ClassifyDataLoader writes,
 * parses it with ClassifyDataLoader.parse and, if that succeeds, shows it through
 * ClassifyDataLoader.show on the main thread.
 */
package com.vc.browser.homepage.customlogo;

import com.vc.browser.JuziApp;
import com.vc.browser.utils.ConfigCache;

import java.util.List;

/**
 * Worker task: shows the cached categories.
 */
class ClassifyCacheLoader implements Runnable {
    private final ClassifyView view;

    ClassifyCacheLoader(ClassifyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        List<RecommendSource> sources = ClassifyDataLoader.parse(
                ConfigCache.getInstance(JuziApp.getAppContext()).getString("ClassifyJSONArray"));
        if (sources != null) ClassifyDataLoader.show(view, sources);
    }
}
