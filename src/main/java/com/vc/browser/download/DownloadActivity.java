/*
 * Activity that, on creation, reads every download the system download service lists and shows
 * their titles in a plain list, with an empty view when there are none. The list is built once in
 * onCreate and is not refreshed while the screen is open.
 */
package com.vc.browser.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vc.browser.R;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The download list: the titles of the downloads the system's DownloadManager holds.
 */
public class DownloadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.download_title_bar);
        titleBar.setTitle(R.string.download_list_title);
        ListView list = (ListView) findViewById(R.id.download_list);
        list.setEmptyView(findViewById(R.id.download_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, queryTitles()));
    }

    private List<String> queryTitles() {
        List<String> titles = new ArrayList<String>();
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered Query matches all downloads this app can see, of any status.
        Cursor cursor = manager.query(new DownloadManager.Query());
        try {
            int column = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(column));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            FileUtils.closeCursor(cursor);
        }
        return titles;
    }
}
