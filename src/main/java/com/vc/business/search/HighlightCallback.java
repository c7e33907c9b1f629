package com.vc.business.search;

/**
 * 描述：高亮结果回调
 */
public interface HighlightCallback {

    /**
     * 高亮完成
     * 
     * @param text 高亮用文字
     * @param html 处理完之后的HTML文本
     */
    void onHighlighted(String text, String html);
}
