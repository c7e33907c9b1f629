/*
 * List row view that shows one search suggestion with its title and URL highlighted by keyword, a
 * site icon and a right-hand action button. setSources must run before bindData, because bindData
 * reads the keyword to start two HighlightTask jobs through TaskRunner.execute. Each job reports
 * to its own HighlightCallback. That callback posts the HTML to the main thread and applies it
 * only if the row's keyword still matches the one the job used. Clicks go either to queryCallback
 * or to historyNavigator, depending on which view was tapped.
 */
package com.vc.business.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.history.HistoryItemListener;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.BitmapUtil;
import com.vc.browser.utils.UrlUtils;
import com.vc.business.search.HighlightCallback;
import com.vc.business.search.HighlightTask;
import com.vc.business.search.QueryCallback;
import com.vc.business.search.model.SearchSuggestion;

/**
 * 描述：推荐项
 */
public class RecommendItem extends LinearLayout implements View.OnClickListener {

    private TextView                       titleView;
    private TextView                       summaryView;
    private ImageView                      iconView;
    private ImageView                      rightView;

    private HistoryItemListener            historyNavigator;
    private QueryCallback                  queryCallback;
    private String                         keyword;

    private SearchSuggestion               data;

    /**
     * Drops results whose keyword differs from the row's current one, so a slow job started before
     * setSources changed the keyword cannot overwrite newer text.
     */
    private HighlightCallback              titleCallback   = new HighlightCallback() {

        @Override
        public void onHighlighted(final String srcText, final String highlightedText) {
            if (TextUtils.equals(srcText, keyword) && titleView != null) {
                // The view change is posted with TaskRunner.postToMain because this callback runs
                // on whatever thread executed the HighlightTask.
                TaskRunner.postToMain(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Html.fromHtml turns the font and b tags into styled spans; the
                                // task has already HTML-encoded the surrounding text.
                                titleView.setText(Html.fromHtml(highlightedText));
                            }
                        });
            }
        }
    };

    /**
     * Same rule as titleCallback, applied to the URL line shown in summaryView.
     */
    private HighlightCallback              summaryCallback = new HighlightCallback() {

        @Override
        public void onHighlighted(final String srcText, final String highlightedText) {
            if (TextUtils.equals(srcText, keyword) && summaryView != null) {
                TaskRunner.postToMain(
                        new Runnable() {
                            @Override
                            public void run() {
                                summaryView.setText(Html.fromHtml(highlightedText));
                            }
                        });

            }
        }
    };

    private HighlightTask                  titleTask;
    private HighlightTask                  summaryTask;

    /**
     * 初始化
     * 
     * @param context 上下文
     * @param attrs 属性集
     */
    public RecommendItem (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化
     * 
     * @param context 上下文
     */
    public RecommendItem (final Context context) {
        this(context, null);
    }

    /**
     * 设置显示数据
     * 
     * @param historyNavigator 历史条目点击回调
     * @param keyword 搜索关键词
     */
    public void setSources (
            final HistoryItemListener historyNavigator,
            final QueryCallback queryCallback,
            final String keyword) {
        // These values are only read by later bindData and onClick calls; setting them does not
        // refresh a row that is already bound.
        this.historyNavigator = historyNavigator;
        this.queryCallback = queryCallback;
        this.keyword = keyword;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_item, this);

        titleView = (TextView) findViewById(R.id.common_tv_title);
        summaryView = (TextView) findViewById(R.id.common_tv_summary);
        iconView = (ImageView) findViewById(R.id.common_img_icon);
        rightView = (ImageView) findViewById(R.id.common_img_right);
        rightView.setOnClickListener(this);
        // The row and the right icon both use this class as their listener, and onClick tells them
        // apart by view.
        setOnClickListener(this);
    }

    /**
     * 绑定数据
     * 
     * @param suggestion 搜索建议
     */
    public void bindData(final SearchSuggestion suggestion) {
        this.data = suggestion;

        if (this.data != null) {

            // With an empty title or a null keyword no task is started, so titleView keeps
            // whatever text it showed before.
            if (!TextUtils.isEmpty(this.data.title)) {
                if (keyword != null) {
                    titleTask = new HighlightTask(this.data.title, keyword, titleCallback);
                    TaskRunner.execute(titleTask);
                }

            }

            if (!TextUtils.isEmpty(this.data.url)) {
                if (keyword != null) {
                    summaryTask = new HighlightTask(this.data.url, keyword, summaryCallback);
                    TaskRunner.execute(summaryTask);
                }

            }

            // The icon is read from the files directory under icon/, using a file name that
            // UrlUtils.toFileName derives from the URL. If decoding gives null, the default icon
            // is shown.
            final String iconFile = String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", UrlUtils.toFileName(this.data.url));
            final Bitmap bitmap = BitmapUtil.decodeFile(iconFile);
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
            }

            setBackgroundResource(R.drawable.common_list_row1);
            titleView.setTextColor(getResources().getColor(R.color.common_font_color_selector_2));
        }
    }

    @Override
    public void onClick(final View v) {
        // The right icon sends the url to queryCallback. Any other click goes to historyNavigator
        // only if one is set.
        if (v.equals(rightView)) {
            queryCallback.onQuery(data.url);
        } else {
            if (historyNavigator != null) {
                historyNavigator.onItemClick(data.url);
            }
        }
    }
}
