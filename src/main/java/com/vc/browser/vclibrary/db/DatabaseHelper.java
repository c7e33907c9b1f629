/*
 * Opens vclibrary.db at schema version 1 through ORMLite. Android calls onCreate once when the
 * file is first created, and that builds the system_news table from SystemNews.
 */
package com.vc.browser.vclibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.vc.browser.vclibrary.bean.db.SystemNews;

import java.sql.SQLException;

/**
 * The ORMLite database of the beans in vclibrary.bean.db.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // The null argument selects the default cursor factory; 1 is the schema version that
        // onCreate builds.
        super(context, "vclibrary.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, SystemNews.class);
        } catch (SQLException e) {
            // onCreate cannot throw SQLException, so a failed table creation surfaces as an
            // unchecked exception when the database is first opened.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
