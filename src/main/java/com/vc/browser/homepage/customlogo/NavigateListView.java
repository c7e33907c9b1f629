/*
 * A page listing the sites of one category, or of a mode chosen by type, built from a title bar, a
 * RecommendView and a status icon. setItem hides the icon, titles the page from the item and
 * passes the item to the RecommendView as its source. updateForType sets a fixed title for types 1
 * and 2, and shows an icon only when the RecommendView accepts the mode. The back button hides the
 * page without clearing its item.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vc.browser.R;
import com.vc.browser.common.ui.CommonTitleBar;

public class NavigateListView extends RelativeLayout implements View.OnClickListener {
    private CommonTitleBar titleBar;
    private RecommendView recommendView;
    private ImageView statusIcon;
    private RecommendSource item;
    View divider;

    public NavigateListView(Context context) {
        this(context, null);
    }

    public NavigateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_navi_list, this);
        titleBar = (CommonTitleBar) findViewById(R.id.recommend_title);
        titleBar.setOnBackListener(this);
        recommendView = (RecommendView) findViewById(R.id.recommend_list);
        divider = findViewById(R.id.divider_classify);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        recommendView.setComplete(new NavigateListCompleteListener(this));
        this.setBackgroundColor(getResources().getColor(R.color.content_area_bg));
    }

    public void setItem(RecommendSource item) {
        statusIcon.setVisibility(GONE);
        this.item = item;
        // A null item or an empty title clears the title instead of keeping the previous
        // category's.
        if (item != null && !TextUtils.isEmpty(item.title)) {
            titleBar.setTitle(item.title);
        } else {
            titleBar.setTitle("");
        }
        recommendView.setSource(this.item);

    }

    public void updateForType(int type) {
        if (type == 1) {
            titleBar.setTitle(getResources().getString(R.string.my_site));
        } else if (type == 2) {
            titleBar.setTitle(getResources().getString(R.string.global_recommend));
        }
        // For types other than 1 and 2 the title stays as it was, but the mode is still passed on.
        if (recommendView.setMode(type)) {
            if (type == 2) statusIcon.setImageResource(R.drawable.explore_icon);
            else statusIcon.setImageResource(R.drawable.color_status_icon);
            statusIcon.setVisibility(VISIBLE);
        } else {
          statusIcon.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_img_back:
                this.setVisibility(View.GONE);
                break;
        }

    }
}
