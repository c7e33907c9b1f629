package com.cloudtech.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cloudtech.ads.vo.AdsNativeVO;

/**
 * Stand-in for the ad SDK's entry point (com.cloudtech.ads). No ad server is reached: every
 * request answers "no fill" on the main thread, unless a test has handed it one ad with
 * {@link #deliverNextAd}, which the next native request delivers.
 */
public class CTService {

    public static final String NO_FILL = "no fill";

    private static AdsNativeVO nextAd;

    /** Test use: the next native ad request gets this ad instead of "no fill". */
    public static synchronized void deliverNextAd(AdsNativeVO vo) {
        nextAd = vo;
    }

    private static synchronized AdsNativeVO takeAd() {
        AdsNativeVO vo = nextAd;
        nextAd = null;
        return vo;
    }

    public static void getAdvanceNativeForCache(String slotId, final Context context, CTImageRatioType type,
                                                final CTAdEventListener listener) {
        final AdsNativeVO vo = takeAd();
        post(new Runnable() {
            @Override
            public void run() {
                if (vo == null) {
                    listener.onAdviewGotAdFail(noFill(context));
                } else {
                    listener.onAdsVoGotAdSucceed(vo);
                }
            }
        });
    }

    public static void getAdvanceNative(String slotId, final Context context, CTImageRatioType type,
                                        final CTAdEventListener listener) {
        final AdsNativeVO vo = takeAd();
        post(new Runnable() {
            @Override
            public void run() {
                if (vo == null) {
                    listener.onAdviewGotAdFail(noFill(context));
                } else {
                    CTAdvanceNative ad = new CTAdvanceNative(context);
                    ad.setNativeVO(vo);
                    ad.setSecondAdEventListener(listener);
                    listener.onAdviewGotAdSucceed(ad);
                }
            }
        });
    }

    public static void preloadInterstitial(String slotId, boolean a, boolean b, final Context context,
                                           final CTAdEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdviewGotAdFail(noFill(context));
            }
        });
    }

    public static void showInterstitial(CTNative ctNative) {
    }

    public static void closeInterstitial(CTNative ctNative) {
    }

    private static CTNative noFill(Context context) {
        CTNative ctNative = new CTNative(context);
        ctNative.setErrorsMsg(NO_FILL);
        return ctNative;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
