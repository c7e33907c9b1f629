/*
 * Carries one download's details from the page to whatever handles the file: URL, user agent,
 * content disposition, MIME type, length, page URL and cookies, plus a file name and destination.
 * Most values are public fields with setters beside them, so both routes change the same state.
 */
package com.vc.browser.bean;

import java.io.Serializable;

/**
 * A file to download: what the page hands over and where it goes. Travels in an Intent extra.
 */
public class DownloadInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String url;
    public String userAgent;
    public String contentDisposition;
    public String mimetype;
    public long contentLength;
    public String pageUrl;
    public String cookies;
    private String fileName;
    private String destination;

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }
}
