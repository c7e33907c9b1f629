/*
 * Plain bean with a getter and setter per column; nothing is validated, derived or kept in step
 * between count and counts.
 */
package com.vc.browser.history;

/**
 * A row of history_often: count is every visit, counts the count when the ranking was last synced.
 */
public class OftenHistoryItem {
    private int    id;
    private String url;
    private String title;
    /**
     * Both counters are long, and this class never increments them, so callers set each value.
     */
    private long   count;
    private long   counts;
    /**
     * The timestamp is kept as text and never parsed here.
     */
    private String ts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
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

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getCounts() {
        return counts;
    }

    public void setCounts(long counts) {
        this.counts = counts;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
