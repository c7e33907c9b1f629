/*
 * Adapter that builds RecommendItem views in code and binds each Site through RecommendItem.bind.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.vclibrary.bean.Site;

/**
 * Rows of sites, one RecommendItem each.
 */
public class RecommendAdapter extends ListBaseAdapter<Site> {

    public RecommendAdapter(Context c) {
        super(c);
    }

    @Override
    public View newView(Context context, Site item, ViewGroup parent, int viewType) {
        return new RecommendItem(context);
    }

    /**
     * The cast is valid because newView only returns RecommendItem instances.
     */
    @Override
    public void bindView(View view, int position, Site item) {
        ((RecommendItem) view).bind(item);
    }
}
