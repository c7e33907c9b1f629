/*
 * Ad event listener that turns each ad callback into a debug log line under the "AdManager" tag.
 * Only onAdviewGotAdFail does more: it also sends a stats event, so load errors are recorded
 * beyond the local log. The listener keeps no state, so one instance can serve any number of ads.
 */
package com.vc.business.ad_business;

import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.LogUtil;

/**
 * 描述：广告事件监听，记录日志
 */
public class AdEventLogger implements CTAdEventListener {

    @Override
    public void onAdviewGotAdSucceed(final CTNative ctNative) {
        // Success and interstitial-load logs append the ad object's toString; most other callbacks
        // log only the event name.
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewGotAdSucceed===" + ctNative.toString());
    }

    @Override
    public void onAdsVoGotAdSucceed(final AdsNativeVO advo) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdsVoGotAdSucceed===");
    }

    @Override
    public void onInterstitialLoadSucceed(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onInterstitialLoadSucceed===" + ctNative.toString());
    }

    @Override
    public void onAdviewGotAdFail(final CTNative ctNative) {

        // The SDK error text from getErrorsMsg is sent as the event value, so each failure is
        // recorded with its message.
        StatsReporter.onEvent("广告变现", "Yeahmobi聚合广告加载错误", ctNative.getErrorsMsg());
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewGotAdFail=error==" + ctNative.getErrorsMsg());
    }

    @Override
    public void onAdviewIntoLandpage(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewIntoLandpage===");
    }

    @Override
    public void onStartLandingPageFail(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onStartLandingPageFail=error==" + ctNative.getErrorsMsg());
    }

    @Override
    public void onAdviewDismissedLandpage(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewDismissedLandpage");
    }

    @Override
    public void onAdviewClicked(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewClicked");
    }

    @Override
    public void onAdviewClosed(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewClosed");
    }

    @Override
    public void onAdviewDestroyed(final CTNative ctNative) {
        LogUtil.log("AdManager", "YBAdEventListener=onAdviewDestroyed");
    }
}
