/*
 * Hands out one shared DatabaseHelper, kept in a static field and guarded by the class lock so
 * that callers share one helper per application context.
 */
package com.vc.browser.vclibrary.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Hands out the one database helper of the application.
 */
public class DatabaseHelperProvider {

    private static DatabaseHelper helper;
    private static Context helperContext;

    /**
     * A new helper is made only for another application context (a new process start).
     */
    public static synchronized OrmLiteSqliteOpenHelper getHelper(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the static
        // field.
        Context appContext = context.getApplicationContext();
        // The contexts are compared by reference: the same application context always gets the
        // existing helper back.
        if (helper == null || helperContext != appContext) {
            helper = new DatabaseHelper(appContext);
            helperContext = appContext;
        }
        return helper;
    }
}
