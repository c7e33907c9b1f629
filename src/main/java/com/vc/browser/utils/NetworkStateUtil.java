/*
 * Reports whether the device has a connected active network, using the application context so it
 * can be called without an activity.
 */
package com.vc.browser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vc.browser.JuziApp;

public class NetworkStateUtil {

    public static boolean isAvailable() {
        // A null ConnectivityManager, or no active network, counts as unavailable rather than
        // throwing.
        ConnectivityManager cm = (ConnectivityManager) JuziApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The network must be connected, not only present, to count as available.
        return info != null && info.isConnected();
    }

    /**
     * True when there is no network to fetch from.
     */
    public static boolean isOffline() {
        return !isAvailable();
    }
}
