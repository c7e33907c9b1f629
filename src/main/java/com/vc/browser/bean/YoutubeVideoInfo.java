package com.vc.browser.bean;

import java.util.List;

/**
 * The parse service's answer for a video page: its source, URL, title and streams.
 */
public class YoutubeVideoInfo {

    private String source;
    private String url;
    private String title;
    private List<VideoStream> streams;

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

    public List<VideoStream> getStreams() {
        return streams;
    }

    public void setStreams(List<VideoStream> streams) {
        this.streams = streams;
    }
}
