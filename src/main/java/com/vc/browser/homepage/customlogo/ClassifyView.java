/*
 * A two-column grid of site categories whose data is loaded off the UI thread through TaskRunner.
 * Callers run setupAdapter, register a CompleteListener with setComplete, then call loadData.
 * loadData checks the config cache and starts a ClassifyCacheLoader, a ClassifyDataLoader, or
 * both, each given this view.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.utils.HttpClientFactory;

import java.util.List;

import org.apache.http.client.HttpClient;

public class ClassifyView extends android.widget.GridView {
    List<RecommendSource> items;
    /**
     * Built once per view from the app context's default parameters, as the field initializer runs
     * before the constructor body.
     */
    HttpClient httpClient = HttpClientFactory.createHttpClient(HttpClientFactory.getDefaultParams(JuziApp.getAppContext()));
    private ConfigCache cacheStore;
    CompleteListener listener;
    ClassifyAdapter adapter;
    public ClassifyView(Context context) {
        this(context,null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelector(R.drawable.recommend_selector);
        setVerticalSpacing(1);
        setHorizontalSpacing(1);
    }

    public void setupAdapter()
    {
        setNumColumns(2);
        adapter = new ClassifyAdapter(getContext());
        setAdapter(adapter);
    }

    public void setComplete(CompleteListener listener) {
        this.listener = listener;
    }
    public void loadData(){
        cacheStore = ConfigCache.getInstance(JuziApp.getAppContext());
        Object cached = cacheStore.get("ClassifyJSONArray");
        // If an array is cached, the cache loader is posted first and a fetch follows with
        // updateInBackground true. Otherwise only a fetch runs, with false.
        if(cached != null){
            getCacheData();
        }else{
            fetchData(false);
        }
    }

    private void getCacheData(){
        TaskRunner.execute(new ClassifyCacheLoader(this));
        fetchData(true);
    }

    /**
     * Returns at once; the loader task receives this view and the flag unchanged.
     */
    public void fetchData(final boolean updateInBackground){ TaskRunner.execute(new ClassifyDataLoader(this, updateInBackground));


    }

}
