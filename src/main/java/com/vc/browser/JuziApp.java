package com.vc.browser;

import android.app.Application;
import android.content.Context;

import com.vc.browser.adjust.AdjustLifecycleCallbacks;
import com.vc.browser.history.HistoryManager;
import com.vc.business.ad_business.AdManager;

public class JuziApp extends Application {

    private static JuziApp instance;

    /**
     * Read by WelcomeActivity: when true and no welcome ad shows, it launches BrowserActivity after
     * 100 ms; when false it waits for a type 1 GoBrowserActivityEvent, which no code posts. So it
     * stays true, and every launch, cold or warm, reaches BrowserActivity.
     */
    public boolean coldStart = true;

    public static JuziApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HistoryManager.getInstance().init(this);
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        AdManager.getInstance().loadAdSwitch();
    }
}
