/*
 * Maps a pushed news item to the system_news table through ORMLite annotations; NewsDao queries
 * and updates it by the column-name constants.
 */
package com.vc.browser.vclibrary.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A system news item from a push: its title, the page it opens, when it arrived and whether it
 * has been read.
 */
@DatabaseTable(tableName = "system_news")
public class SystemNews {

    /**
     * NewsDao uses these constants in its ordering, update and where clauses, so renaming a column
     * here also changes those queries.
     */
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String READ = "read";

    /**
     * ORMLite assigns the id on create and writes it back into this field, so an item passed to
     * NewsDao.insert has its id afterwards.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    public int id;

    /**
     * With no columnName given, ORMLite names the column after the field.
     */
    @DatabaseField
    public String title;

    @DatabaseField
    public String url;

    @DatabaseField(columnName = DATE)
    public Date date;

    /**
     * Starts false for a new item; NewsDao.markRead sets it to true.
     */
    @DatabaseField(columnName = READ)
    public boolean read;

    /**
     * For ORMLite, which fills the fields from a row.
     */
    public SystemNews() {
    }

    public SystemNews(String title, String url, Date date) {
        this.title = title;
        this.url = url;
        this.date = date;
    }
}
