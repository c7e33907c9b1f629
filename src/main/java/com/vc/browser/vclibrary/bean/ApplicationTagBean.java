/*
 * Holds one in-memory flag, adLoadBackHome, that any holder can read or set; nothing here persists
 * it.
 */
package com.vc.browser.vclibrary.bean;

/**
 * Flags kept for the life of the process.
 */
public class ApplicationTagBean {

    private boolean adLoadBackHome;

    public boolean isAdLoadBackHome() {
        return adLoadBackHome;
    }

    public void setAdLoadBackHome(boolean adLoadBackHome) {
        this.adLoadBackHome = adLoadBackHome;
    }
}
