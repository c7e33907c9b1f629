/*
 * Static screen helpers: an app-wide tap debounce and a one-line activity start.
 */
package com.vc.browser.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Helpers for the screens.
 */
public class ActivityHelper {

    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * One timestamp serves the whole app, so a counted tap on one button also blocks a tap on
     * another within 500 ms.
     */
    private static long lastClickTime;

    /**
     * True for a tap that comes within 500 ms of the last tap that counted; such a tap is not
     * remembered, so a fast double tap counts once.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // For example, with taps at t, t+300 and t+600, the tap at t+300 is fast and not stored.
        // The tap at t+600 is then measured from t, and it counts.
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
