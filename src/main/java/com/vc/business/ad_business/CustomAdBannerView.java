/*
 * Inflates a fixed layout into itself and caches its four child views once in the constructor;
 * showAd then wraps the given ad data in a CTAdvanceNative, copies its icon, title, description
 * and button text into those views, registers the banner as the click area and makes it visible.
 */
package com.vc.business.ad_business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.vc.browser.R;
import com.vc.browser.vclibrary.image.ImageLoader;

/**
 * The ad banner of the search frame: the icon, title, text and button of a native ad. It stays
 * hidden until an ad is shown.
 */
public class CustomAdBannerView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView actionView;

    public CustomAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_ad, this);
        iconView = (ImageView) findViewById(R.id.search_ad_icon);
        titleView = (TextView) findViewById(R.id.search_ad_title);
        descView = (TextView) findViewById(R.id.search_ad_desc);
        actionView = (TextView) findViewById(R.id.search_ad_action);
    }

    /**
     * Each call builds a new CTAdvanceNative around the data and registers this whole banner, not
     * just the button, as its click area; the icon is handed to ImageLoader while the three texts
     * are set directly.
     */
    public void showAd(AdsNativeVO vo) {
        CTAdvanceNative ad = new CTAdvanceNative(getContext());
        ad.setNativeVO(vo);
        ImageLoader.loadIcon(getContext(), ad.getIconUrl(), iconView);
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDesc());
        actionView.setText(ad.getButtonStr());
        ad.registeADClickArea(this);
        setVisibility(VISIBLE);
    }
}
