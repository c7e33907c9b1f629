/*
 * Reads and writes SystemNews rows through an ORMLite Dao taken from the helper at construction.
 * Lookups and changes go by the id field, so markRead and delete need items whose ids came from
 * the database. Every method throws SQLException rather than handling it.
 */
package com.vc.browser.vclibrary.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.vc.browser.vclibrary.bean.db.SystemNews;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored system news: the push inserts, the news list reads, marks read and deletes.
 */
public class NewsDao {

    private final Dao<SystemNews, Integer> dao;

    public NewsDao(OrmLiteSqliteOpenHelper helper) throws SQLException {
        // getDao can throw SQLException, so building a NewsDao can fail and NewsDaoFactory passes
        // that on.
        dao = helper.getDao(SystemNews.class);
    }

    public void insert(SystemNews news) throws SQLException {
        // The generated id is filled back into news after a successful insert.
        dao.create(news);
    }

    /**
     * Newest first.
     */
    public List<SystemNews> getAllSystemNews() throws SQLException {
        // Sorted by date descending, then by id descending, so items with the same date show the
        // most recently inserted first.
        return dao.queryBuilder().orderBy(SystemNews.DATE, false).orderBy(SystemNews.ID, false).query();
    }

    public void markRead(List<SystemNews> newsList) throws SQLException {
        // One UPDATE statement sets read to true for every listed id.
        UpdateBuilder<SystemNews, Integer> update = dao.updateBuilder();
        update.updateColumnValue(SystemNews.READ, true);
        List<SelectArg> args = new ArrayList<>();
        for (Integer id : ids(newsList)) {
            // Each id is bound as a SelectArg, so ids go in as statement arguments rather than as
            // text in the SQL.
            args.add(new SelectArg(id));
        }
        update.where().in(SystemNews.ID, args);
        update.update();
    }

    public void delete(List<SystemNews> newsList) throws SQLException {
        // Deletes by id only; the other fields of the passed items are ignored.
        dao.deleteIds(ids(newsList));
    }

    /**
     * Collects the items' ids in list order; duplicate items give duplicate ids.
     */
    private static List<Integer> ids(List<SystemNews> newsList) {
        List<Integer> ids = new ArrayList<>();
        for (SystemNews news : newsList) {
            ids.add(news.id);
        }
        return ids;
    }
}
