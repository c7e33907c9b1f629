/*
 * A full-screen panel for adding sites, with a title bar and a two-tab pager holding a
 * recommended-sites page and a category page. The constructor inflates the layout and builds both
 * pages. Loading data and attaching the URL-add view wait for the first show, guarded by
 * initialized. Each show resets the recommend source and reloads the categories. dismiss hides the
 * panel and the URL-add view, restores hideView, and tells the LogoEditor about an added logo when
 * addingLogo was set.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.appsflyer.AppsFlyerLib;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.common.ui.CommonTabViewPager;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.listener.Dismissible;
import com.vc.browser.listener.LogoEditor;

import java.util.ArrayList;
import java.util.List;

public class CustomNaviView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, Dismissible {
    private CommonTitleBar titleBar;
    private View hideView;
    RecommendView recommendView;
    private CommonTabViewPager tabPager;
    private View recommendPage, classifyPage;
    private ClassifyView classifyView;
    private boolean initialized;
    private LogoEditor logoEditor;
    View divider;
    private CustomUrlAddView urlAddView;
    /**
     * Set by the owner through setAddingLogo; dismiss reads it, calls onLogoAdded and clears it,
     * so one add is reported once.
     */
    private boolean addingLogo = false;

    public CustomNaviView(Context context) {
        this(context, null);
    }

    public CustomNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setAddingLogo(boolean add){
        addingLogo = add;
    }

    public void init() {
        initLayout();
    }

    public void setHideView(View hideView) {
        this.hideView = hideView;
    }
    public void setEditLogoView(LogoEditor view){
        logoEditor = view;
    }

    private void initLayout() {
        inflate(getContext(), R.layout.view_site_navi, this);
        titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnBackListener(this);
        titleBar.setTitle(R.string.add_site);
        initRecommendPage();
        initClassifyPage();
        urlAddView = new CustomUrlAddView(getContext());
        initTabs();
        // Registered after initTabs because tabPager is only looked up there.
        tabPager.setOnPageChangedListener(this);
    }

    private void initRecommendPage() {
        // Inflated with a null parent, so the page is not attached here; initTabs hands it to the
        // pager.
        recommendPage = inflate(getContext(), R.layout.layout_recommend, null);
        recommendView = (RecommendView) recommendPage.findViewById(R.id.recommend_view);
        recommendView.setComplete(new RecommendCompleteListener(this));
    }

    private void initClassifyPage() {
        classifyPage = inflate(getContext(), R.layout.view_navi_category, null);
        classifyView = (ClassifyView) classifyPage.findViewById(R.id.list_category);
        divider = classifyPage.findViewById(R.id.divider_classify);
        classifyView.setComplete(new ClassifyCompleteListener(this));
    }

    private void initTabs() {
        tabPager = (CommonTabViewPager) findViewById(R.id.pager_site_navi);
        tabPager.setStyle(1);
        List<String> titles = new ArrayList<String>();
        titles.add(getContext().getString(R.string.tab_title_recommend));
        titles.add(getContext().getString(R.string.tab_title_classify));
        tabPager.setTitles(titles);
        List<View> pageViews = new ArrayList<View>();
        pageViews.add(recommendPage);
        pageViews.add(classifyPage);
        tabPager.setPageViews(pageViews);
    }

    /**
     * Runs once, from the first show, and needs the pages the constructor built.
     */
    private void lazyInit() {
        recommendView.refresh();
        classifyView.setupAdapter();
        urlAddView.attach(this);
        initialized = true;
    }


    @Override
    public void dismiss() {
        this.setVisibility(View.GONE);
        urlAddView.hide();
        if (hideView != null) hideView.setVisibility(View.VISIBLE);
        if (addingLogo){
            // logoEditor must be set through setEditLogoView before a dismiss with addingLogo
            // true, or this throws NullPointerException.
            logoEditor.onLogoAdded();
            addingLogo = false;
        }
    }

    public void show() {
        if (!initialized) lazyInit();
        this.setVisibility(View.VISIBLE);
        recommendView.setSource(null);
        classifyView.loadData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        urlAddView.hide();
        // Position 1 is the category tab, the second title added in initTabs.
        if (position == 1) {
            AppsFlyerLib.getInstance().trackEvent(JuziApp.getAppContext(), "切换分类网站", null);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back button is the only view handled here.
            case R.id.common_img_back:
                dismiss();
                break;
        }

    }

    public void refreshRecommend() {
        // Only asks recommendView to dismiss its dialog.
        if (recommendView != null) recommendView.dismissDialog();
    }
}
