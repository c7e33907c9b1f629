package com.vc.browser.bean;

import java.util.List;

/**
 * The parse service's answer for a video page: its source, URL, title and streams.
 */
public class YoutubeVideoInfo {

    private String source;
    private String url;
    private String title;
    private List<V> v;

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<V> getV() {
        return v;
    }

    public void setV(List<V> v) {
        this.v = v;
    }
}
