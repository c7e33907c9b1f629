/*
 * Static helper with two lazily created Handlers: one bound to the main looper, and one bound to a
 * single HandlerThread started on first use. execute queues work on that thread, while postToMain
 * and postToMainDelayed queue it on the UI thread. Each queue runs its tasks one at a time in
 * posting order.
 */
package com.vc.browser.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One background worker thread, so tasks run in the order they were posted, and the main thread.
 */
public class TaskRunner {

    private static Handler mainHandler;
    private static Handler workHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("TaskRunner");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static void execute(Runnable task) {
        getWorkHandler().post(task);
    }

    public static void postToMain(Runnable task) {
        getMainHandler().post(task);
    }

    public static void postToMainDelayed(Runnable task, long delay) {
        // delay is in milliseconds, as Handler.postDelayed expects.
        getMainHandler().postDelayed(task, delay);
    }
}
