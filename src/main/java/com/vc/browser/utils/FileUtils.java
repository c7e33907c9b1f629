package com.vc.browser.utils;

import android.database.Cursor;

public class FileUtils {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
