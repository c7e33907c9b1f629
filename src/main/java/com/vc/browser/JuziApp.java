package com.vc.browser;

import android.app.Application;
import android.content.Context;

import com.vc.browser.history.HistoryManager;

public class JuziApp extends Application {

    private static JuziApp instance;

    /**
     * True until the first screen has been shown; WelcomeActivity delays the launch only then.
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
    }
}
