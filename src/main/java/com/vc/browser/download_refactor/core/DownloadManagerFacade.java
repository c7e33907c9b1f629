/*
 * Lazily created singleton that turns a page's download request into a system DownloadManager
 * request, adding the browser's headers and a destination in the app's download folder, then shows
 * a started notice.
 */
package com.vc.browser.download_refactor.core;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.vc.browser.activity.DialogToastActivity;
import com.vc.browser.manager.DirectoryManager;

import java.io.File;

/**
 * Starts downloads on the system's DownloadManager.
 */
public class DownloadManagerFacade {

    private static DownloadManagerFacade instance;

    /**
     * Synchronized so two threads calling it first at the same time still get one instance.
     */
    public static synchronized DownloadManagerFacade getInstance() {
        if (instance == null) {
            instance = new DownloadManagerFacade();
        }
        return instance;
    }

    /**
     * Enqueues the download into the app's download folder, named from the content disposition,
     * then shows the download-started toast in an Activity of its own (the context may be the
     * application's).
     *
     * @param contentLength   the size the page announced, if any (the system finds it itself)
     * @param referer         the page the file was found on
     * @param cookies         the cookies to send, or null
     * @param privateBrowsing unused: the caller hands the cookies over itself
     */
    public void startDownload(Context context, String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength, String referer, String cookies, boolean privateBrowsing) {
        // For example, a URL ending in report.pdf with no content disposition yields report.pdf;
        // this name is both the title and the file name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimetype);
        // Each header is added only when its value is non-null.
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        if (referer != null) {
            request.addRequestHeader("Referer", referer);
        }
        request.setTitle(fileName);
        // The name is appended straight to the download path with no separator, so that path is
        // expected to end with one.
        request.setDestinationUri(Uri.fromFile(new File(DirectoryManager.getInstance().getDownloadPath() + fileName)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // NEW_TASK is needed to start an Activity from a context that is not an Activity.
        context.startActivity(new Intent(context, DialogToastActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
