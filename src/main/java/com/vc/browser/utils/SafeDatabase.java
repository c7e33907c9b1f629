/*
 * Wraps a SQLiteOpenHelper so that single statements, queries, updates, deletes and close are
 * synchronized on this object. The database is fetched from the helper on every call, so the first
 * call opens it.
 */
package com.vc.browser.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The helper's writable database, opened on first use; each call is serialised on this object.
 */
public class SafeDatabase {

    private final SQLiteOpenHelper helper;

    public SafeDatabase(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /**
     * SQLiteOpenHelper keeps the opened database and hands back the same one on later calls, so
     * calling this each time does not reopen it.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public synchronized void execSQL(String sql) {
        db().execSQL(sql);
    }

    /**
     * The lock covers only running the query; the returned cursor is read later outside it and
     * must be closed by the caller, for example with FileUtils.closeCursor.
     */
    public synchronized Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    public synchronized int update(String table, ContentValues values, String where, String[] args) {
        return db().update(table, values, where, args);
    }

    public synchronized int delete(String table, String where, String[] args) {
        return db().delete(table, where, args);
    }

    /**
     * These three are not synchronized; begin, setTransactionSuccessful and end must be called in
     * that order on one thread, with end in a finally, or the work is rolled back.
     */
    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    /**
     * Closes the helper's database; a later call on this object reopens it through
     * getWritableDatabase.
     */
    public synchronized void close() {
        helper.close();
    }
}
