/*
 * Thin wrappers over android.util.Log at debug, info and error level; the Throwable form logs
 * under a fixed tag with the stack trace.
 */
package com.vc.browser.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(Throwable e) {
        // String.valueOf also accepts null, giving the text "null" for the message.
        Log.e("LogUtil", String.valueOf(e), e);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
