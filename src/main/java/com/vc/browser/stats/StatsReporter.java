/*
 * A static event sink that writes each usage event as one info log line under "StatsReporter",
 * joining its parts with " / ".
 */
package com.vc.browser.stats;

import com.vc.browser.utils.LogUtil;

/**
 * Usage events. The analytics service is not part of this build: each event is logged.
 */
public class StatsReporter {

    public static void onEvent(String category, String action) {
        LogUtil.i("StatsReporter", category + " / " + action);
    }

    public static void onEvent(String category, String action, String label) {
        LogUtil.i("StatsReporter", category + " / " + action + " / " + label);
    }
}
