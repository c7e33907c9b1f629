/*
 * Two stream and resource helpers: one closes a database cursor only when it is open, the other
 * copies an input stream into a file through an 8 KB buffer.
 */
package com.vc.browser.utils;

import android.database.Cursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Null and already-closed cursors are ignored, so this can be called from a finally block
     * whatever state the query left.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Writes the rest of the stream into the file, replacing it. The stream is left open.
     */
    public static void copyStream(InputStream in, File target) throws IOException {
        // Opening the FileOutputStream truncates an existing file before any byte is read.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The output is closed in finally even when a read or write throws; whatever was
            // written before the failure stays in the file.
            out.close();
        }
    }
}
