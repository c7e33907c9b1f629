/*
 * Builds a NewsDao from a helper; any SQLException from getDao reaches the caller.
 */
package com.vc.browser.vclibrary.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public class NewsDaoFactory {

    public static NewsDao create(OrmLiteSqliteOpenHelper helper) throws SQLException {
        return new NewsDao(helper);
    }
}
