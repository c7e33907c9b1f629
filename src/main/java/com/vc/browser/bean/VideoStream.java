package com.vc.browser.bean;

/**
 * One stream of a parsed video: itag, resolution ("width*height", none for audio), container and URL.
 */
public class VideoStream {

    private String itag;
    private String resolution;
    private String container;
    private String url;

    public void setItag(String itag) {
        this.itag = itag;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
