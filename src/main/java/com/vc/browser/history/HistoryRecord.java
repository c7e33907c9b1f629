/*
 * One history_main row as HistoryStore reads it, plus a selection flag for the UI.
 */
package com.vc.browser.history;

public class HistoryRecord {
    public int     id;
    public String  url;
    public String  title;
    public String  ts;
    public int     src;
    public boolean selected = false;
}
