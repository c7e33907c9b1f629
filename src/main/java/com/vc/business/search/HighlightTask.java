/*
 * Builds an HTML string in which every case-insensitive match of a keyword is wrapped in orange
 * bold font tags, then reports it. run does nothing when text, keyword or callback is missing.
 * Otherwise it replaces text with the result and passes the keyword back, so the receiver can tell
 * which keyword the HTML belongs to.
 */
package com.vc.business.search;

import android.annotation.SuppressLint;
import android.text.TextUtils;

/**
 * 描述：高亮任务
 */
public class HighlightTask implements Runnable {

    private String                       text;
    private String                       keyword;
    private HighlightCallback            callback;

    /**
     * 初始化
     * 
     * @param text 要处理的文字
     * @param keyword 要高亮的文字内容
     * @param callback 回调
     */
    public HighlightTask (final String text, final String keyword, final HighlightCallback callback) {
        this.text = text;
        this.keyword = keyword;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(keyword) && callback != null) {
            final String keywordTemp = keyword;
            text = highlight();
            callback.onHighlighted(keywordTemp, text);

        }
    }

    /**
     * 高亮文字
     * 
     * @return Html文本
     */
    @SuppressLint("DefaultLocale")
    private String highlight() {

        final StringBuilder sb = new StringBuilder();
        final String lkeyword = keyword.toLowerCase();
        final String ltext = text.toLowerCase();
        int               idx = 0;
        int               end = 0;

        // Example: text "Google Go" and keyword "go" match at 0 and 7, giving <b>Go</b>ogle
        // <b>Go</b> inside font tags. The loop then stops because end reaches the text length of
        // 9.
        do {
            idx = ltext.indexOf(lkeyword, end);

            if (idx < 0) {
                // Non-matching text is HTML-encoded, so characters such as < in it are not read as
                // markup.
                sb.append(TextUtils.htmlEncode(text.substring(end)));
                break;
            } else {
                sb.append(TextUtils.htmlEncode(text.substring(end, idx)));
                end = idx + lkeyword.length();
                sb.append("<font color=\"#FFA500\"><b>");
                sb.append(TextUtils.htmlEncode(text.substring(idx, end)));
                sb.append("</b></font>");
            }

            end = idx + lkeyword.length();
        } while (idx >= 0 && end < ltext.length());

        return sb.toString();
    }
}
