/*
 * A lazily created singleton that returns the absolute path of the external storage root, read
 * anew on each call.
 */
package com.vc.browser.manager;

import android.os.Environment;

/**
 * Where the user's files go: the external storage root.
 */
public class StoragePathManager {

    private static StoragePathManager instance;

    public static synchronized StoragePathManager getInstance() {
        if (instance == null) {
            instance = new StoragePathManager();
        }
        return instance;
    }

    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
