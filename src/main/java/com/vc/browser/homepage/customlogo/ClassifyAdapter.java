/*
 * Adapter that creates ClassifyItem views in code and binds each RecommendSource to them.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vc.browser.base.ListBaseAdapter;

/**
 * Cells of categories, one ClassifyItem each.
 */
public class ClassifyAdapter extends ListBaseAdapter<RecommendSource> {

    public ClassifyAdapter(Context c) {
        super(c);
    }

    @Override
    public View newView(Context context, RecommendSource item, ViewGroup parent, int viewType) {
        return new ClassifyItem(context);
    }

    /**
     * The cast holds because newView only ever creates ClassifyItem views.
     */
    @Override
    public void bindView(View view, int position, RecommendSource item) {
        ((ClassifyItem) view).bindItem(item);
    }
}
