/*
 * Splash screen that decides when to hand off to BrowserActivity. If a welcome ad is due, the ad
 * is shown and the hand-off waits for a GoBrowserActivityEvent; on a cold start without an ad, it
 * is scheduled after 100 ms. Every hand-off goes through scheduleLaunch, which posts a
 * DelayedLaunchRunnable to the shared main handler. That runnable forwards the launch intent and
 * finishes the splash. onDestroy unregisters from the EventBus and clears the main handler so a
 * pending launch cannot run after the screen is gone.
 */
package com.vc.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.vc.browser.JuziApp;
import com.vc.browser.R;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.ActivityHelper;
import com.vc.browser.utils.ActivityInitializer;
import com.vc.browser.utils.WindowUtils;
import com.vc.browser.vclibrary.bean.events.GoBrowserActivityEvent;
import com.vc.business.ad_business.AdManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeActivity extends Activity {

    /**
     * Set once in onCreate; it decides whether a type-1 event may start the hand-off, since with
     * an ad showing a type-2 event is expected instead.
     */
    private boolean adEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout_activity);
        ActivityInitializer.init(this);
        EventBus.getDefault().register(this);
        adEnabled = AdManager.getInstance().isWelcomeAdDue();
        if (adEnabled) {
            RelativeLayout adCon = (RelativeLayout) findViewById(R.id.fa_welcome_area);
            AdManager.getInstance().showWelcomeAd(adCon);
        } else if (JuziApp.getInstance().coldStart) {
            //启动广告未开启并且app为冷启动情况下，延时执行跳转
            scheduleLaunch(100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowUtils.setStatusBarMode(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending callback and message on the main handler, not only
        // the launch posted here.
        TaskRunner.getMainHandler().removeCallbacksAndMessages(null);
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoBrowserActivityEvent(GoBrowserActivityEvent event) {
        // Type 1 launches after 100 ms only when no ad was shown. Type 2 uses the delay carried by
        // the event. Any other type is ignored.
        switch (event.getType()) {
            case 1:
                if (!adEnabled) {
                    scheduleLaunch(100);
                }
                break;
            case 2:
                scheduleLaunch(event.getDelay());
                break;
        }
    }

    private void scheduleLaunch(long delay) {
        TaskRunner.postToMainDelayed(new DelayedLaunchRunnable(new WeakReference<>(this)), delay);
    }

    /**
     * Static, holding the activity only weakly, so a queued launch does not keep a destroyed
     * splash screen in memory.
     */
    private static class DelayedLaunchRunnable implements Runnable {
        WeakReference<WelcomeActivity> activityRef;

        DelayedLaunchRunnable(WeakReference<WelcomeActivity> ref) {
            activityRef = ref;
        }

        @Override
        public void run() {
            WelcomeActivity activity = activityRef.get();
            // When the guide should open, BrowserActivity is started plainly, without the launch
            // intent's action or data.
            if (AppSettings.getInstance().shouldOpenGuide() && activity != null) {
                ActivityHelper.startActivity(activity,
                        BrowserActivity.class);
                activity.finish();
                return;
            }
            // Cloning the launch intent carries its action, data and extras over to
            // BrowserActivity.
            Intent intent = (Intent) activity.getIntent().clone();
            intent.setClass(activity, BrowserActivity.class);
            String action = intent.getAction();
            // For every action except web search, the data URI is also passed as a string in the
            // goto extra. For example, a VIEW intent for a page URL arrives with that URL under
            // the goto key.
            if (TextUtils.isEmpty(action)
                    || !action.equals(Intent.ACTION_WEB_SEARCH)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        //获取url参数
                        intent.putExtra(
                                "com.vc.browser.BrowserActivity.goto",
                                uri.toString());
                    } catch (Throwable e) {
                    }
                }
            }
            activity.startActivity(intent);
            // Zero animations make the switch from splash to browser instant.
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }
}
