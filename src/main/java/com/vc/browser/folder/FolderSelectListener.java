/*
 * Callback receiving the tapped row's path and whether it is a directory.
 */
package com.vc.browser.folder;

/**
 * Hears a tap on a row of the folder list.
 */
public interface FolderSelectListener {
    void onFolderSelected(String path, boolean isDirectory);
}
