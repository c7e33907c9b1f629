/*
 * Reads and rewrites the bookmark list, stored as one JSON array in a file under the app's files
 * directory. read parses the whole file and falls back to an empty array when it is missing,
 * unreadable or not valid JSON; getAllBookmarks turns its entries into Site objects, and
 * deleteBookmarks writes back the entries it keeps. The single instance is created lazily under a
 * lock.
 */
package com.vc.browser.bookmark;

import com.vc.browser.JuziApp;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.UrlUtils;
import com.vc.browser.vclibrary.bean.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks, kept as a JSON array of {"title", "url"} objects in bookmark.json in the app's
 * files. That file is also what the export copies.
 */
public class BookmarkManager {

    private static BookmarkManager instance;

    /** On while the user edits the bookmarks page. */
    private boolean editMode;

    public static synchronized BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    public String getBookmarkFilePath() {
        return new File(JuziApp.getAppContext().getFilesDir(), "bookmark.json").getPath();
    }

    public void enterEditMode() {
        editMode = true;
    }

    public void exitEditMode() {
        editMode = false;
    }

    /**
     * The bookmarks in file order, as sites whose icon is the page's icon file under files/icon/.
     * A missing or unreadable file gives an empty list.
     */
    public List<Site> getAllBookmarks() {
        List<Site> sites = new ArrayList<Site>();
        JSONArray bookmarks = read();
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject bookmark = bookmarks.optJSONObject(i);
            if (bookmark == null) {
                continue;
            }
            String url = bookmark.optString("url");
            // The icon path is files/icon/ plus the file name that UrlUtils derives from the URL;
            // whether that file exists is left to whoever decodes it.
            String icon = String.format("%s/%s/%s", JuziApp.getAppContext().getFilesDir().toString(), "icon",
                    UrlUtils.toFileName(url));
            // A bookmark without a title shows its URL instead.
            Site site = new Site(bookmark.optString("title", url), url, icon);
            // id is the entry's index in the file array, counting entries skipped as non-objects,
            // so ids can have gaps: with a string at index 1, the objects at 0 and 2 get ids 0 and
            // 2.
            site.id = i;
            sites.add(site);
        }
        return sites;
    }

    /**
     * Removes every bookmark of the given URLs from the file.
     */
    public void deleteBookmarks(List<String> urls) {
        JSONArray bookmarks = read();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < bookmarks.length(); i++) {
            JSONObject bookmark = bookmarks.optJSONObject(i);
            // Matching is by URL, so every entry with a listed URL goes, and entries that are not
            // JSON objects are dropped as well.
            if (bookmark != null && !urls.contains(bookmark.optString("url"))) {
                kept.put(bookmark);
            }
        }
        try {
            // The whole file is replaced with the kept array, encoded as UTF-8; a write failure is
            // only logged.
            OutputStream out = new FileOutputStream(getBookmarkFilePath());
            try {
                out.write(kept.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }
    }

    private JSONArray read() {
        File file = new File(getBookmarkFilePath());
        if (!file.exists()) {
            return new JSONArray();
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // Reads the file in 8 KB chunks before parsing, since JSONArray needs the full
                // text.
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return new JSONArray(bytes.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        return new JSONArray();
    }
}
