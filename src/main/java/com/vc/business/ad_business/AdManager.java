/*
 * Fetches the browser's native and interstitial ads through the com.cloudtech ad SDK, fills them
 * into layouts supplied by callers, and records impressions, clicks and closes through
 * StatsReporter. The welcome ad and the search ad are stored in AppSettings as Base64-encoded
 * Java-serialized strings, so a later launch can show them without waiting on the network. The
 * home ad is kept only in memory: loadHomeAdByYB must succeed before showHomeAd draws anything.
 * Interstitials are shown as soon as the SDK reports them loaded and are closed after eight
 * seconds. loadAdSwitch saves the server's ad switch, and isWelcomeAdDue reads that switch.
 */
package com.vc.business.ad_business;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.cloudtech.appwall.AppwallHelper;
import com.cloudtech.appwall.CustomizeColor;
import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.stats.StatsReporter;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.vclibrary.bean.AdSwitchBean;
import com.vc.browser.vclibrary.bean.ApplicationTagBean;
import com.vc.browser.vclibrary.bean.base.Result;
import com.vc.browser.vclibrary.bean.events.AppNotificationEvent;
import com.vc.browser.vclibrary.bean.events.GoBrowserActivityEvent;
import com.vc.browser.vclibrary.image.ImageLoader;
import com.vc.browser.vclibrary.network.NetworkCallback;
import com.vc.browser.vclibrary.network.api.AdApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Final, with a private constructor, so getInstance is the only way to get an instance; all ad
 * state lives in the fields of that one shared object.
 */
public final class AdManager {


    private static AdManager instance;
    /**
     * Created by getApplicationTag on first use; it carries the flag that limits the back-key
     * interstitial to one showing for the life of this object.
     */
    private ApplicationTagBean applicationTag;
    /**
     * Replaced on each successful loadHomeAdByYB and read by showHomeAd, which casts it to
     * CTAdvanceNative; it is null until the first success.
     */
    private CTNative homeNativeAd;
    /**
     * Filled lazily by getWelcomeAdVo from the settings cache and never cleared in this class.
     */
    private AdsNativeVO welcomeAdVo;
    /**
     * Filled lazily by getSearchAdVo from the settings cache and never cleared in this class.
     */
    private AdsNativeVO searchAdVo;
    /**
     * Wall-clock milliseconds of the last successful home ad load; it stays 0 until then and is
     * public, and no method in this class reads it.
     */
    public long lastHomeAdTime = 0;
    private AdManager() {


    }

    public static AdManager getInstance() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdManager();
            }
        }
        return instance;
    }


    public ApplicationTagBean getApplicationTag() {
        // Never returns null: the first call creates an empty bean and later calls return that
        // same object, so flags set on it last for the manager's lifetime.
        if (applicationTag == null)
            applicationTag = new ApplicationTagBean();
        return applicationTag;
    }

    /**
     * Returns the in-memory ad if one is set, otherwise decodes it from the settings cache.
     * Returns null when nothing is cached or decoding fails, and the next call tries again. Once
     * decoded, the field is kept, so later cache writes by loadWelcomeAd do not replace the ad
     * shown in this process.
     */
    private AdsNativeVO getWelcomeAdVo() {
        if (welcomeAdVo == null) {
            String adStr = AppSettings.getInstance().getWelcomeAdCache();
            // A null string means nothing has been cached yet; the method returns without touching
            // the field, and showWelcomeAd then takes its no-ad path.
            if (adStr == null)
                return null;
            // Base64.DEFAULT matches the flag loadWelcomeAd uses when writing, so the decoded
            // bytes are exactly the ObjectOutputStream output that was stored.
            byte[] adData = Base64.decode(adStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(adData);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                welcomeAdVo = (AdsNativeVO) ois.readObject();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            } finally {
                // The streams are closed whether or not decoding worked. ois stays null when its
                // constructor threw, for example on bytes without a serialization header, so it is
                // closed only when it exists.
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return welcomeAdVo;
    }

    /**
     * Same lazy decode as getWelcomeAdVo, backed by the search ad cache. The field is never
     * refreshed once set, so loadSearchAd only changes what a later process sees.
     */
    public AdsNativeVO getSearchAdVo() {
        // Same decode steps as getWelcomeAdVo, reading the search key; a null or undecodable cache
        // gives null, and the next call retries.
        if (searchAdVo == null) {
            String adStr = AppSettings.getInstance().getSearchAdCache();
            if (adStr == null)
                return null;
            byte[] adData = Base64.decode(adStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(adData);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                searchAdVo = (AdsNativeVO) ois.readObject();
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return searchAdVo;
    }

    /**
     * Fetches one native ad only to cache it, not to show it now. On success the VO is serialized
     * and written to AppSettings on the work handler, away from the SDK callback. Only the stored
     * string changes: a welcomeAdVo already decoded in this process keeps being returned.
     */
    private void loadWelcomeAd() {
        LogUtil.log("AdManager", "loadWelcomeAd()");
        CTService.getAdvanceNativeForCache("2018",JuziApp.getAppContext(), CTImageRatioType.RATIO_19_TO_10, new AdEventLogger() {
            @Override
            public void onAdsVoGotAdSucceed(final AdsNativeVO vo) {
                LogUtil.log("AdManager", "loadWelcomeAd()-onAdsVoGotAdSucceed");
                // A null VO is ignored entirely: nothing is cached and the parent callback is not
                // called either.
                if (vo != null) {

                    TaskRunner.getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            ObjectOutputStream oos = null;

                            try {
                                oos = new ObjectOutputStream(baos);
                                oos.writeObject(vo);
                                // The serialized bytes are Base64-encoded because the settings
                                // store keeps strings; getWelcomeAdVo reverses both steps in the
                                // opposite order.
                                String adStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                                AppSettings.getInstance().setWelcomeAdCache(adStr);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    baos.close();
                                    if (oos != null) {
                                        oos.close();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                    // The parent callback runs right after the task is posted, so it can run
                    // before the cache write has finished.
                    super.onAdsVoGotAdSucceed(vo);
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                LogUtil.log("AdManager", "loadWelcomeAd()-onAdviewGotAdFail");
                super.onAdviewGotAdFail(ctNative);
            }
        });
    }

    /**
     * Same cache-only flow as loadWelcomeAd, with its own placement id and the search cache key.
     * Because it is public, callers decide when to refresh the search ad, and the result is read
     * through getSearchAdVo.
     */
    public void loadSearchAd() {
        LogUtil.log("AdManager", "loadSearchAd()");
        CTService.getAdvanceNativeForCache("2445",JuziApp.getAppContext(), CTImageRatioType.RATIO_19_TO_10, new AdEventLogger() {
            @Override
            public void onAdsVoGotAdSucceed(final AdsNativeVO vo) {
                LogUtil.log("AdManager", "loadSearchAd()-onAdsVoGotAdSucceed");
                if (vo != null) {
                    TaskRunner.getWorkHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            ObjectOutputStream oos = null;

                            try {
                                oos = new ObjectOutputStream(baos);
                                oos.writeObject(vo);
                                String adStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                                AppSettings.getInstance().setSearchAdCache(adStr);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    baos.close();
                                    if (oos != null) {
                                        oos.close();
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    super.onAdsVoGotAdSucceed(vo);
                }
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                LogUtil.log("AdManager", "loadSearchAd()-onAdviewGotAdFail");

                super.onAdviewGotAdFail(ctNative);
            }
        });
    }

    /**
     * Unlike the welcome and search loads, this keeps a live CTNative in memory instead of a
     * serialized VO. It announces each success with an AppNotificationEvent, so a listener can
     * then call showHomeAd.
     */
    public void loadHomeAdByYB() {
        LogUtil.log("AdManager", "loadHomeAdByYB()");
        CTService.getAdvanceNative("2017",JuziApp.getAppContext(), CTImageRatioType.RATIO_19_TO_10, new AdEventLogger() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                if (homeNativeAd != null) {
                    homeNativeAd = null;
                }
                // Each success replaces the previous ad, so showHomeAd always draws the most
                // recent one.
                homeNativeAd = ctNative;
                lastHomeAdTime = System.currentTimeMillis();
                EventBus.getDefault().post(new AppNotificationEvent(1));
                LogUtil.log("AdManager", "loadHomeAdByYB()--onAdviewGotAdSucceed");
                super.onAdviewGotAdSucceed(ctNative);
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {

                super.onAdviewGotAdFail(ctNative);
            }

            @Override
            public void onAdviewClicked(CTNative ctNative) {
                // Click stats use the stored homeNativeAd rather than the ctNative passed in, with
                // eventType 2 marking a click.
                trackAdEvent((CTAdvanceNative) homeNativeAd, "主页大原生广告", 2);
                super.onAdviewClicked(ctNative);
            }
        });
    }

    /**
     * With no cached ad, posts the navigation event with 100 ms and starts a load so that a later
     * launch has an ad. With a cached ad, it binds the fields into the layout, registers the
     * layout as the click area, refreshes the cache, records the show time and posts the event
     * with 4000 ms. The skip button posts the 100 ms event again.
     */
    public void showWelcomeAd(final RelativeLayout layout) {

        if (getWelcomeAdVo() == null) {
            LogUtil.log("AdManager", "showWelcomeAd == null");
            EventBus.getDefault().post(new GoBrowserActivityEvent(2, 100L));

            loadWelcomeAd();
        } else {
            LogUtil.log("AdManager", "showWelcomeAd");
            // A new CTAdvanceNative wraps the cached VO so the SDK supplies its fields and tracks
            // clicks; the second listener only adds click stats.
            final CTAdvanceNative ctan = new CTAdvanceNative(JuziApp.getAppContext());
            ctan.setNativeVO(getWelcomeAdVo());
            ctan.setSecondAdEventListener(new AdEventLogger() {
                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    LogUtil.log("AdManager", "showWelcomeAd-onAdviewClicked");
                    StatsReporter.onEvent("广告变现",
                            "启动页广告", "广告点击次数");
                    super.onAdviewClicked(ctNative);
                }
            });
            // The impression is counted as soon as a cached ad exists, before any view is filled
            // or any image has loaded.
            StatsReporter.onEvent("广告变现",
                    "启动页广告", "广告展示次数");

            ImageView welcome_icon = (ImageView) layout.findViewById(R.id.fb_welcome_icon);
            TextView welcome_title = (TextView) layout.findViewById(R.id.fb_welcome_title);
            TextView welcome_dec = (TextView) layout.findViewById(R.id.fb_welcome_dec);
            ImageView welcome_pic = (ImageView) layout.findViewById(R.id.fb_welcome_pic);
            ImageView adChoices = (ImageView) layout.findViewById(R.id.iv_adChoicesView);
            TextView welcome_action = (TextView) layout.findViewById(R.id.fb_welcome_action);
            TextView welcome_skip = (TextView) layout.findViewById(R.id.fb_welcome_skip);
            layout.setVisibility(View.VISIBLE);

            ImageLoader.loadIcon(JuziApp.getAppContext(), ctan.getIconUrl(), welcome_icon);
            ImageLoader.loadImage(JuziApp.getAppContext(), ctan.getImageUrl(), welcome_pic);
            // If the ad-choice icon is missing or fails to load, the same default drawable is
            // shown as both placeholder and error image.
            ImageLoader.loadImageWithDefault(JuziApp.getAppContext(), ctan.getAdChoiceIconUrl(), adChoices, R.drawable.card_news_default_bg, R.drawable.card_news_default_bg);
            welcome_action.setText(ctan.getButtonStr());
            welcome_title.setText(ctan.getTitle());
            welcome_dec.setText(ctan.getDesc());
            // The whole layout becomes the ad's click area, not just the button or the picture.
            ctan.registeADClickArea(layout);

            welcome_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new GoBrowserActivityEvent(2, 100L));
                }
            });
            // Requests a replacement for a later run; the ad on screen keeps using the VO that was
            // already decoded.
            loadWelcomeAd();
            // isWelcomeAdDue compares against this time; the empty-cache path above never sets it.
            AppSettings.getInstance().setWelcomeAdShowTime(System.currentTimeMillis());
            EventBus.getDefault().post(new GoBrowserActivityEvent(2, 4000L));
        }

    }

    /**
     * Does nothing until loadHomeAdByYB has succeeded. Every call counts an impression, so
     * showing the same ad again counts it again.
     */
    public void showHomeAd(final LinearLayout layout) {
        if (this.homeNativeAd == null) {
            LogUtil.log("AdManager", "showHomeAdByYBorFB == null");
        } else {
            LogUtil.log("AdManager", "showHomeAdByYBorFB");
            // The stored CTNative is used as a CTAdvanceNative both for binding the fields and for
            // impression stats.
            CTAdvanceNative ebitonNative = (CTAdvanceNative) homeNativeAd;
            // eventType 1 counts an impression, recorded before any view is filled.
            trackAdEvent(ebitonNative, "主页大原生广告", 1);

            ImageView icon = (ImageView) layout.findViewById(R.id.native_ad_icon);
            TextView title = (TextView) layout.findViewById(R.id.native_ad_title);
            TextView body = (TextView) layout.findViewById(R.id.native_ad_body);
            ImageView pic = (ImageView) layout.findViewById(R.id.ad_pic);
            ImageView adchoice = (ImageView) layout.findViewById(R.id.adChoicesView_iv);
            Button actionBtn = (Button) layout.findViewById(R.id.native_ad_call_to_action);
            LinearLayout close = (LinearLayout) layout.findViewById(R.id.ad_close);

            layout.setVisibility(View.VISIBLE);

            ImageLoader.loadImage(JuziApp.getAppContext(), ebitonNative.getIconUrl(), icon);
            ImageLoader.loadImage(JuziApp.getAppContext(), ebitonNative.getImageUrl(), pic);
            // As on the welcome screen, the default drawable stands in while the ad-choice icon
            // loads and when it fails.
            ImageLoader.loadImageWithDefault(JuziApp.getAppContext(), ebitonNative.getAdChoiceIconUrl(),
                    adchoice, R.drawable.card_news_default_bg, R.drawable.card_news_default_bg);
            actionBtn.setText(ebitonNative.getButtonStr());
            title.setText(ebitonNative.getTitle());
            body.setText(ebitonNative.getDesc());
            ebitonNative.registeADClickArea(layout);

            // Closing only hides the layout; homeNativeAd is kept, so a later showHomeAd call
            // shows the same ad again and counts it again.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout.setVisibility(View.GONE);
                    StatsReporter.onEvent("广告变现",
                            "主页大原生广告", "关闭按钮点击次数");
                }
            });
        }
    }

    public void loadBackHomeInterstitialAd() {
        // Runs only while the back-home flag is false. The flag is set only after an ad is
        // actually shown, so a failed load or an ad that is not loaded lets a later call try
        // again.
        if (!getApplicationTag().isAdLoadBackHome()) {
            LogUtil.log("AdManager", "loadYbBackHomeInterstitialAd()");
            CTService.preloadInterstitial("2068", true, false,JuziApp.getAppContext(), new AdEventLogger() {
                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {
                    super.onInterstitialLoadSucceed(ctNative);
                }

                @Override
                public void onAdviewGotAdSucceed(final CTNative ctNative) {

                    // The ad is shown only when the SDK reports it loaded; otherwise nothing is
                    // shown and the flag stays false.
                    if (ctNative != null && ctNative.isLoaded()) {
                        CTService.showInterstitial(ctNative);
                        StatsReporter.onEvent("广告变现",
                                "后退键插屏广告", "广告展示次数");
                        // Closes the interstitial after 8000 ms on the main handler, even if the
                        // user has already closed it.
                        TaskRunner.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CTService.closeInterstitial(ctNative);
                            }
                        }, 8000);

                        // From here on this method does nothing for the rest of the manager's
                        // life, since no code in this class clears the flag.
                        getApplicationTag().setAdLoadBackHome(true);
                    }
                    super.onAdviewGotAdSucceed(ctNative);
                }

                @Override
                public void onAdviewClicked(CTNative ctNative) {
                    StatsReporter.onEvent("广告变现",
                            "后退键插屏广告", "广告点击次数");
                    super.onAdviewClicked(ctNative);
                }

                @Override
                public void onAdviewClosed(CTNative ctNative) {
                    StatsReporter.onEvent("广告变现",
                            "后退键插屏广告", "关闭按钮点击次数");
                    super.onAdviewClosed(ctNative);
                }
            });

        }

    }

    /**
     * Same show-and-auto-close flow as loadBackHomeInterstitialAd, with its own placement and stat
     * category, but without the flag, so each call can load and show another ad.
     */
    public void loadExitInterstitialAd() {
        LogUtil.log("AdManager", "loadYbExitInterstitialAd()");
        CTService.preloadInterstitial("2067", true, false,JuziApp.getAppContext(),new AdEventLogger() {
            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {
                super.onInterstitialLoadSucceed(ctNative);
            }

            @Override
            public void onAdviewGotAdSucceed(final CTNative ctNative) {
                // If the result is null or not yet loaded, no ad appears and no impression is
                // counted; only the parent callback runs.
                if (ctNative != null && ctNative.isLoaded()) {
                    LogUtil.log("AdManager", "loadYbExitInterstitialAd()-showInterstitial");
                    CTService.showInterstitial(ctNative);
                    StatsReporter.onEvent("广告变现",
                            "退出广告", "广告展示次数");
                    TaskRunner.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CTService.closeInterstitial(ctNative);
                        }
                    }, 8000);

                }
                super.onAdviewGotAdSucceed(ctNative);
            }

            @Override
            public void onAdviewClicked(CTNative ctNative) {
                StatsReporter.onEvent("广告变现",
                        "退出广告", "广告点击次数");
                super.onAdviewClicked(ctNative);
            }

            @Override
            public void onAdviewClosed(CTNative ctNative) {
                StatsReporter.onEvent("广告变现",
                        "退出广告", "关闭按钮点击次数");
                super.onAdviewClosed(ctNative);
            }
        });
    }

    /**
     * The theme color and slide animations are set as static options on AppwallHelper just before
     * it opens, so every call applies them again before the wall appears.
     */
    public void showAppwall(final Context context) {
        CustomizeColor color = new CustomizeColor();
        color.setMainThemeColor(Color.parseColor("#3aa33a"));
        AppwallHelper.setThemeColor(color);
        AppwallHelper.setActivityAnimation(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        AppwallHelper.showAppwall(context, "2473");
    }

    /**
     * The tracking bucket is picked from the ad-choice link URL by substring, with the first host
     * checked taking precedence. A null VO, an empty URL, any other host, or an eventType other
     * than 1 or 2 records nothing.
     */
    private void trackAdEvent(CTAdvanceNative vo, String adPlace, int eventType) {//1 imp 2 click
        if (vo != null) {
            // A URL that matches neither host substring records nothing, even for a valid ad and a
            // valid event type.
            String url = vo.getAdChoiceLinkUrl();
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("facebook.com")) {
                    switch (eventType) {
                        case 1:
                            //展示
                            StatsReporter.onEvent("广告变现", adPlace, "facebook广告展示次数");
                            break;
                        case 2:
                            //点击
                            StatsReporter.onEvent("广告变现", adPlace, "facebook广告点击次数");
                            break;
                    }

                } else if (url.contains("cloudmobi.net")) {
                    switch (eventType) {
                        case 1:
                            //展示
                            StatsReporter.onEvent("广告变现", adPlace, "yeahmobi广告展示次数");
                            break;
                        case 2:
                            //点击
                            StatsReporter.onEvent("广告变现", adPlace, "yeahmobi广告点击次数");
                            break;
                    }
                }
            }
        }
    }
    public void loadAdSwitch() {
        // Fetches the ad switch asynchronously; a network failure is ignored, so the last saved
        // switch, if any, stays in effect.
        AdApi.getInstance().getAdSwitch("1").enqueue(new NetworkCallback<AdSwitchBean>() {
            @Override
            public void onSuccess(AdSwitchBean adSwitchBean, Call<Result<AdSwitchBean>> call, Response<Result<AdSwitchBean>> response) throws Exception {
                LogUtil.log("AdManager", "initServiceAdSwitch()-success-response==" + response.body());
                String version = adSwitchBean.getAdVersion();
                // Only an ad version equal to "1" is saved. An empty version, or any other version
                // such as "2", leaves AppSettings unchanged.
                if (!TextUtils.isEmpty(version))
                    switch (version) {
                        case "1":
                            AppSettings.getInstance().saveAdSwitch(adSwitchBean);
                            break;
                    }
            }

            @Override
            public void onFailure(Call<Result<AdSwitchBean>> call, Throwable t) {
            }
        });
    }
    /**
     * 广告开关已打开且距上次记录的时间超过一小时
     *
     * @return boolean
     */
    public boolean isWelcomeAdDue() {
        // Both conditions must hold: when the switch is off, the elapsed time is never considered.
        boolean adSwitch = AppSettings.getInstance().isAdSwitchOn();
        long lastShowTime = AppSettings.getInstance().getWelcomeAdShowTime();
        long now = System.currentTimeMillis();
        // Strictly more than 60 * 60 * 1000 = 3,600,000 ms. For example, a last show at
        // 1,000,000 counts as expired only from 4,600,001 on. Uses the stored welcome-ad show
        // time, not lastHomeAdTime, and a clock set backwards gives a negative gap and false.
        return adSwitch && (now - lastShowTime) > 60 * 60 * 1000;
    }

    /**
     * Null until the first successful loadHomeAdByYB; afterwards it returns the most recently
     * loaded ad.
     */
    public CTNative getHomeNativeAd() {
        return homeNativeAd;
    }
    /**
     * Only logs: it releases no ad and leaves the instance and its fields in place, so later calls
     * on this manager still work.
     */
    public void destroy() {
        LogUtil.log("AdManager", "destroy()");
    }

}
