package com.cloudtech.ads.core;

import com.cloudtech.ads.vo.AdsNativeVO;

/**
 * Stand-in for the ad SDK's event listener (com.cloudtech.ads, not served by any registry):
 * the callbacks the app implements.
 */
public interface CTAdEventListener {

    void onAdviewGotAdSucceed(CTNative ctNative);

    void onAdsVoGotAdSucceed(AdsNativeVO advo);

    void onInterstitialLoadSucceed(CTNative ctNative);

    void onAdviewGotAdFail(CTNative ctNative);

    void onAdviewIntoLandpage(CTNative ctNative);

    void onStartLandingPageFail(CTNative ctNative);

    void onAdviewDismissedLandpage(CTNative ctNative);

    void onAdviewClicked(CTNative ctNative);

    void onAdviewClosed(CTNative ctNative);

    void onAdviewDestroyed(CTNative ctNative);
}
