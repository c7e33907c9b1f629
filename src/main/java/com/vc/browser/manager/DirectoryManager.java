/*
 * A lazily created singleton that gives the paths of the app's folders.
 */
package com.vc.browser.manager;

import android.os.Environment;

import com.vc.browser.JuziApp;

import java.io.File;

/**
 * The app's folders.
 */
public class DirectoryManager {

    private static DirectoryManager instance;

    public static synchronized DirectoryManager getInstance() {
        if (instance == null) {
            instance = new DirectoryManager();
        }
        return instance;
    }

    /**
     * @return the app's download folder on external storage, ending in a separator
     */
    public String getDownloadPath() {
        // mkdirs creates the folder when it is missing. The separator added below lets callers
        // append a file name directly, for example path + "a.apk".
        File dir = JuziApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
