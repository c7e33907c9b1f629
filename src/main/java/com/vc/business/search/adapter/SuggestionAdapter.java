/*
 * Adapter that shows SearchSuggestion items as RecommendItem rows and gives every row the shared
 * keyword and click callbacks held here. newView always builds a fresh RecommendItem. bindView
 * first pushes the sources and then binds the data, the order that bindData relies on to start
 * highlighting.
 */
package com.vc.business.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vc.browser.base.ListBaseAdapter;
import com.vc.browser.history.HistoryItemListener;
import com.vc.business.search.QueryCallback;
import com.vc.business.search.model.SearchSuggestion;

/**
 * 描述：用于搜索建议列表的整合
 */
public class SuggestionAdapter extends ListBaseAdapter<SearchSuggestion> {

    private HistoryItemListener historyNavigator;
    private QueryCallback queryCallback;
    private String keyword;

    /**
     * 初始化
     * @param context 上下文
     */
    public SuggestionAdapter (final Context context) {
        super(context);
    }

    /**
     * 设置搜索关键词
     * @param keyword 关键词
     */
    public void setKeyword(final String keyword) {
        // Takes effect only for rows bound after this call; rows already on screen keep their old
        // keyword until they are rebound.
        this.keyword = keyword;
    }

    /**
     * 设置列表项点击的回调接口
     * @param historyNavigator 历史记录点击回调
     * @param queryCallback 右侧按钮点击回调
     */
    public void setSources(
            final HistoryItemListener historyNavigator,
            final QueryCallback queryCallback) {
        this.historyNavigator = historyNavigator;
        this.queryCallback = queryCallback;

    }

    @Override
    public View newView(final Context context, final SearchSuggestion suggestion, final ViewGroup parentView, final int groupId) {
        return new RecommendItem(context);
    }

    @Override
    public void bindView(final View subView, final int groupId, final SearchSuggestion dataSource) {

        // The cast holds because newView only ever creates RecommendItem instances.
        final RecommendItem recommendItem = (RecommendItem) subView;
        recommendItem.setSources(historyNavigator, queryCallback, keyword);
        recommendItem.bindData(dataSource);

    }
}
