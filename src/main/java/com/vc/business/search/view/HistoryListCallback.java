package com.vc.business.search.view;

import com.vc.browser.history.OftenHistoryItem;

import java.util.List;

/**
 * 描述：历史条目列表回调
 */
public interface HistoryListCallback {

    /**
     * 历史记录读取完成回调
     * 
     * @param list 历史记录列表
     */
    void onHistoryLoaded(final List<OftenHistoryItem> list);
}
