package com.cloudtech.appwall;

import android.content.Context;

/**
 * Stand-in for the ad SDK's app wall (com.cloudtech.appwall). No ad server is reached: the wall
 * has no fill and shows nothing.
 */
public class AppwallHelper {

    public static void setThemeColor(CustomizeColor color) {
    }

    public static void setActivityAnimation(int enterAnim, int exitAnim) {
    }

    public static void showAppwall(Context context, String slotId) {
    }
}
