/*
 * Joins a strip of title views to a ViewPager that shows caller-supplied page views. A tap on a
 * title moves the pager to that index, and the pager's internal listener marks the selected title
 * before passing every event on to the one listener set from outside. Titles and pages are set
 * separately, so the caller keeps their counts and order matching; setStyle must come before
 * setTitles to affect the widths.
 */
package com.vc.browser.common.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages under a strip of their titles. A tap on a title shows its page; the title of the shown
 * page is marked selected.
 */
public class CommonTabViewPager extends LinearLayout {

    private final LinearLayout titleStrip;
    private final ViewPager viewPager;
    private final List<TextView> titleViews = new ArrayList<TextView>();
    /**
     * Replaced as a whole by setPageViews; the adapter reads the current list on each call.
     */
    private List<View> pageViews = new ArrayList<View>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int style;

    public CommonTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.common_tab_view_pager, this);
        titleStrip = (LinearLayout) findViewById(R.id.common_tab_titles);
        viewPager = (ViewPager) findViewById(R.id.common_tab_pager);
        // The pager's own listener is taken by this class, so outside code hears page events
        // through setOnPageChangedListener, after the title has been marked.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markTitle(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Style 1 gives every title an equal share of the strip; titles of other styles take their
     * own width. Set it before the titles.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setTitles(List<String> titles) {
        titleStrip.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Inflated without attaching so its layout params can be replaced before addView.
            TextView title = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.common_tab_title, titleStrip, false);
            title.setText(titles.get(i));
            if (style == 1) {
                // Zero width with weight 1 splits the strip evenly: with 4 titles each takes a
                // quarter.
                title.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            // A final copy of the index for the click listener.
            final int page = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            titleStrip.addView(title);
            titleViews.add(title);
        }
        // Marks the title of the page already showing, since no selection event comes for it.
        markTitle(viewPager.getCurrentItem());
    }

    public void setPageViews(List<View> views) {
        pageViews = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Adds the caller's view itself, so it must have no other parent when the pager asks
            // for it; destroyItem removes it again, and isViewFromObject compares by identity.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pageViews.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setSelectedPage(int page) {
        viewPager.setCurrentItem(page);
    }

    /**
     * A position beyond the titles leaves none marked.
     */
    private void markTitle(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
        }
    }
}
