/*
 * Holds a site with public fields that callers read and write directly; isCustom decides whether
 * its icon comes from a local file or from iconUrl.
 */
package com.vc.browser.vclibrary.bean;

/**
 * A site shown as a row or a home-page tile. Sites the user has (history, bookmarks, home page)
 * are custom: their icon is the local file under files/icon; served sites load theirs from iconUrl.
 */
public class Site {
    public long    id;
    public String  title;
    public String  url;
    public String  iconUrl;
    public boolean isCustom;

    /**
     * Leaves isCustom false, so a site built this way loads its icon from iconUrl.
     */
    public Site() {
    }

    /**
     * Sites built from a title, URL and icon URL always count as custom.
     */
    public Site(String title, String url, String iconUrl) {
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.isCustom = true;
    }
}
