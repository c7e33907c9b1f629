/*
 * Holds the ad switch data filled from the server's JSON by Gson (see AdApi); it has no setters,
 * so values come only from parsing.
 */
package com.vc.browser.vclibrary.bean;

/**
 * The ad switch served by the maker's server: its version, the ads switch and the search ad switch.
 */
public class AdSwitchBean {

    private String adVersion;
    private boolean adSwitch;
    private boolean searchAdSwitch;

    public String getAdVersion() {
        return adVersion;
    }

    public boolean isAdSwitch() {
        return adSwitch;
    }

    public boolean isSearchAdSwitch() {
        return searchAdSwitch;
    }
}
