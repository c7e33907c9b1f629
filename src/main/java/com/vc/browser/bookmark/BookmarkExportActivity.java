/*
 * Lets the user browse folders below the storage path and export the bookmark file there as a
 * timestamped JSON copy. navigateTo is the single entry for changing folders. It normalises the
 * path, lists and sorts the visible subfolders, resets the list and updates the label. Tapping a
 * folder navigates into it. Back climbs toward rootPath and closes the screen only at the root.
 * Confirm copies the file into the current folder, announces it to the media scanner, and closes.
 */
package com.vc.browser.bookmark;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.base.LemonBaseActivity;
import com.vc.browser.common.ui.CommonTitleBar;
import com.vc.browser.folder.FolderAdapter;
import com.vc.browser.folder.FolderItem;
import com.vc.browser.folder.FolderSelectListener;
import com.vc.browser.manager.StoragePathManager;
import com.vc.browser.utils.FileUtils;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.ToastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkExportActivity extends LemonBaseActivity implements View.OnClickListener {


    private TextView confirmButton;
    private TextView currentFolderView;
    private ListView folderList;
    private List<FolderItem> folderItems;
    private FolderAdapter folderAdapter;
    /**
     * After navigateTo this always ends with the file separator, which navigateUp's comparison
     * with rootPath relies on.
     */
    private String currentPath;
    /**
     * The storage path with a trailing separator. Back navigation stops here, and the label
     * replaces this prefix.
     */
    private String rootPath;
    private CommonTitleBar titleBar;

    private FolderSelectListener folderSelectListener = new FolderSelectListener() {

        @Override
        public void onFolderSelected(String path, boolean isDirectory) {
            navigateTo(path);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_download_dir);
        initViews();
        bindListeners();
        initFolderBrowser();
    }

    private void initViews() {
        folderList = (ListView) findViewById(R.id.lv_folders);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        currentFolderView = (TextView) findViewById(R.id.tv_current_folder);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.export_bookmarks));
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        findViewById(R.id.common_img_back).setOnClickListener(this);
    }

    private void initFolderBrowser() {
        folderAdapter = new FolderAdapter(this, folderSelectListener);
        currentPath = StoragePathManager.getInstance().getStoragePath();
        if (!currentPath.endsWith(File.separator)) {
            currentPath = currentPath + File.separator;
        }
        rootPath = currentPath;
        if (!TextUtils.isEmpty(currentPath)) {
            navigateTo(currentPath);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                exportBookmarks();
                // The screen closes whether or not the export succeeded; the toast reports the
                // outcome.
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                break;
            case R.id.common_img_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 导出到文件夹
     */
    private void exportBookmarks() {
        boolean isSuccess = true;
        if (!currentPath.endsWith(File.separator)) {
            currentPath = currentPath + File.separator;
        }
        String bookmarkFilePath = BookmarkManager.getInstance().getBookmarkFilePath();
        // For example, the file becomes "<currentPath>VC_bookmark_1700000000000.json". The
        // millisecond timestamp keeps repeated exports from overwriting each other.
        String exportedPath = currentPath + "VC_bookmark_" + System.currentTimeMillis() + ".json";
        try {
            InputStream inputStream = new FileInputStream(bookmarkFilePath);
            FileUtils.copyStream(inputStream, new File(exportedPath));
            inputStream.close();
        } catch (FileNotFoundException ex) {
            LogUtil.e(ex);
            isSuccess = false;
        } catch (IOException e) {
            LogUtil.e(e);
            isSuccess = false;
        }
        if (isSuccess) {
            // The success toast shows the full exported path for 4000 ms.
            ToastManager.getInstance().show(getString(R.string.export_bookmarks_success)
                    + "\n" +
                    getString(R.string.file_path) +
                    exportedPath, 4000);
            try {
                Uri uri = Uri.fromFile(new File(exportedPath));
                // A scan-file broadcast asks the media scanner to index the new file so other apps
                // and USB browsing can see it.
                Intent broadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(broadcast);
            } catch (Exception exception) {
                LogUtil.e(exception);
            }
        } else {
            ToastManager.getInstance().show(getString(R.string.export_bookmarks_failed));
        }
    }

    private void navigateTo(String path) {
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        currentPath = path;
        folderItems = listFolders(path);
        sortFolders(folderItems);
        folderAdapter.replaceItems(folderItems);
        // The adapter is set again on each navigation and the list jumps back to the top.
        folderList.setAdapter(folderAdapter);
        folderList.setSelection(0);
        updateCurrentFolderLabel();
    }

    private void updateCurrentFolderLabel() {
        String path = currentPath;
        String root = rootPath;
        if (root.endsWith(File.separator)) {
            // The root is trimmed of its separator so the one after it survives the replace. For
            // example, with root "/sdcard/" and current "/sdcard/Backup/", the label becomes the
            // phone-folder string followed by "/Backup/".
            root = root.substring(0, root.length() - 1);
        }
        path = path.replace(root, getString(R.string.download_folder_phone));
        currentFolderView.setText(path);
    }

    private List<FolderItem> listFolders(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        List<FolderItem> folders = new ArrayList<FolderItem>();
        if (files != null) {
            for (File f : files) {
                FolderItem folderItem = new FolderItem();
                folderItem.directory = f.isDirectory();
                folderItem.name = f.getName();
                // 只列出非隐藏的文件夹
                if (folderItem.directory && !folderItem.name.startsWith(".")) {
                    folderItem.path = f.getPath();
                    // Each entry records how many direct subfolders it has, counting hidden ones,
                    // which costs one extra directory listing per folder.
                    folderItem.subfolderCount = countSubFolders(f);
                    folders.add(folderItem);
                }
            }
        }
        return folders;
    }

    private void sortFolders(List<FolderItem> folders) {
        Collections.sort(folders, new Comparator<FolderItem>() {

            @Override
            public int compare(FolderItem lhs, FolderItem rhs) {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                return lhs.name.compareTo(rhs.name);
            }
        });
    }

    private int countSubFolders(File folder) {
        int count = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    count++;
                }
            }
        }
        return count;
    }

    private boolean navigateUp() {
        // Returns false at the root or when there is no parent, so onBackPressed falls through to
        // closing the screen. getAbsolutePath drops the trailing separator, but navigateTo adds it
        // back before the next comparison.
        File folder = new File(currentPath).getParentFile();
        if (folder != null) {
            if (!TextUtils.equals(rootPath, currentPath)) {
                currentPath = folder.getAbsolutePath();
                navigateTo(currentPath);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (!navigateUp()) {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }
}
