/*
 * Plain mutable holder of one folder row's display and selection data.
 */
package com.vc.browser.folder;

/**
 * A row of the folder list.
 */
public class FolderItem {
    public String  name;
    public String  path;
    public boolean directory;
    public int     subfolderCount;
}
