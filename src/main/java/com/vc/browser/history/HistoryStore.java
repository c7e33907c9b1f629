/*
 * Keeps browsing data in a local SQLite file with three tables: visits in history_main, per-url
 * visit totals in history_often, and one row per search in history_search. Writes build SQL text
 * with escapeSql applied to strings, while reads bind their arguments and turn cursor rows into
 * HistoryRecord, OftenHistoryItem or String lists. recordVisit keeps the frequent table to one row
 * per url by matching in memory before it updates or inserts. init must be called before any other
 * method, because every query goes through the database field it sets.
 */
package com.vc.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.vc.browser.utils.ActivityInitializer;
import com.vc.browser.utils.FileUtils;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.SafeDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 浏览记录会被保存在两张表中
 * <p>
 * 1 history_main表：每次访问添加一条记录，查询时记录数超过1000条，进行裁剪<br>
 * 2 比较 url是否存在于history_often表中<br>
 * 2-1 有 count=count+1<br>
 * 2-2 无，添加新纪录，count=1. counts=0<br>
 */
public class HistoryStore {

    /**
     * Returns the newest rows first, one per url. The limit is the only bound parameter.
     */
    private static final String groupedRecentQuery = String.format("SELECT * FROM '%s' GROUP BY %s ORDER BY ts DESC LIMIT ?", SqlTable.HISTORY_MAIN, Columns.URL);

    private static final String recentQuery = String.format("SELECT * FROM '%s' ORDER BY ts DESC LIMIT ?", SqlTable.HISTORY_MAIN);

    /**
     * Ranks rows by count minus counts, the visits since counts was last synced. For example,
     * count 7 with counts 4 ranks as 3, above count 5 with counts 5, which ranks as 0.
     */
    private static final String oftenQuery = String.format("SELECT * FROM '%s' ORDER BY count-counts DESC LIMIT ?", SqlTable.HISTORY_OFTEN);

    /**
     * The first parameter is the src value and the second is the limit; queryDistinctHistory binds
     * src 1.
     */
    private static final String sourceQuery = String.format("SELECT * FROM '%s' where %s = ? GROUP BY %s ORDER BY ts DESC LIMIT ?",
            SqlTable.HISTORY_MAIN, Columns.SRC, Columns.URL);

    private static final String dateRangeQuery = String.format("SELECT * FROM '%s' WHERE %s >= ? and %s <= ? ORDER BY ts DESC",
            SqlTable.HISTORY_MAIN, Columns.TS, Columns.TS);

    private static final String olderThanQuery = String.format("SELECT * FROM '%s' WHERE %s < ? ORDER BY ts DESC",
            SqlTable.HISTORY_MAIN, Columns.TS);

    /**
     * Returns one row per distinct search text, ordered by ts, newest first.
     */
    private static final String searchQuery = String.format("SELECT * FROM '%s' GROUP BY %s ORDER BY %s DESC LIMIT ?",
            SqlTable.HISTORY_SEARCH, Columns.SEARCH_CONTENT, Columns.TS);

    private static final String titleQuery = String.format("SELECT title FROM '%s' WHERE %s = ?", SqlTable.HISTORY_MAIN, Columns.URL);

    private static final String oftenCountQuery = String.format("SELECT count FROM '%s' WHERE %s = ?", SqlTable.HISTORY_OFTEN, Columns.URL);

    private static final String oftenCountsQuery = String.format("SELECT counts FROM '%s' WHERE %s = ?", SqlTable.HISTORY_OFTEN, Columns.URL);

    private static final String oftenOrderQuery = String.format("SELECT * FROM '%s' ORDER BY count-counts", SqlTable.HISTORY_OFTEN);

    private static final String oftenCountByUrlQuery = String.format("SELECT count FROM '%s' WHERE %s = ?",
            SqlTable.HISTORY_OFTEN, Columns.URL);

    private static HistoryStore instance;

    private Context             appContext;

    private HistoryDbHelper     dbHelper;
    private SafeDatabase        database;
    /**
     * Scratch fields that matchEntry fills and recordVisit reads straight afterwards. They hold
     * only the last match.
     */
    private long matchedCount;
    private long matchedCounts;
    private String matchedUrl;

    private HistoryStore() {
    }

    public static HistoryStore getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (HistoryStore.class) {
            if (instance == null) {
                instance = new HistoryStore();
            }
        }

        return instance;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void addHistory(String url, String title, int src) {
        // Values are positional, so the column order from onCreate (id, url, title, src, ts) must
        // not change. NULL lets AUTOINCREMENT assign the id, and ts is stored as local time text
        // in yyyy-MM-dd HH:mm:ss form.
        String sql = String.format("INSERT INTO '%s' VALUES(NULL, '%s', '%s', %d,datetime('now','localtime'))", SqlTable.HISTORY_MAIN,
                escapeSql(url), escapeSql(title), src);
        database.execSQL(sql);
    }

    public void recordVisit(String url, String title) {
        // Loads the whole frequent table and matches in memory with isSameUrl, so a match ignores
        // letter case and one trailing slash.
        List<OftenHistoryItem> oftenItems = queryOftenHistory();
        if (oftenItems != null && oftenItems.size() > 0) {
            if (matchEntry(oftenItems, url)) {
                // Only count grows, and counts is written back unchanged, so each visit raises the
                // row's count-minus-counts rank by one. The update targets the stored url, so a
                // visit spelled with different case or a trailing slash still updates the existing
                // row.
                matchedCount += 1;
                updateOften(matchedUrl, matchedCount, matchedCounts);
            } else {
                insertOften(url, title, 1L, 0L);
            }
        } else {
            // An empty table, or a failed read that returned null, also gets a new row starting at
            // count 1 and counts 0.
            insertOften(url, title, 1L, 0L);
        }

    }

    /**
     * Copies the matched row's url, count and counts into matchedUrl, matchedCount and matchedCounts. recordVisit
     * reads these fields right after a true result, so the two calls must stay paired.
     */
    private boolean matchEntry(List<OftenHistoryItem> history, String url) {
        if (history != null && history.size() > 0) {
            synchronized (history) {
                Iterator<OftenHistoryItem> it = history.iterator();
                while (it.hasNext()) {
                    OftenHistoryItem entry = it.next();
                    if (isSameUrl(entry.getUrl(), url)) {
                        matchedCount = entry.getCount();
                        matchedCounts = entry.getCounts();
                        matchedUrl = entry.getUrl();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isSameUrl(String url1, String url2) {
        // A null or empty url on either side never matches.
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return false;
        }
        // Drops one trailing slash from each side, then compares ignoring case. For example,
        // "abc/" and "ABC" match, but "abc//" and "abc" do not.
        if (url1.endsWith("/")) {
            url1 = url1.substring(0, url1.length() - 1);
            LogUtil.log("isSameUrl", "url1" + url1);
        }
        if (url2.endsWith("/")) {
            url2 = url2.substring(0, url2.length() - 1);
            LogUtil.log("isSameUrl", "url2" + url2);
        }
        return url1.equalsIgnoreCase(url2);
    }


    /**
     * Returns null if the query itself throws and a partial list if reading a row throws; both
     * exceptions are swallowed.
     */
    private List<OftenHistoryItem> queryOftenHistory() {
        List<OftenHistoryItem> list = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + SqlTable.HISTORY_OFTEN;
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                list = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        OftenHistoryItem item = new OftenHistoryItem();
                        item.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
                        item.setUrl(cursor.getString(cursor.getColumnIndex(Columns.URL)));
                        item.setTitle(cursor.getString(cursor.getColumnIndex(Columns.TITLE)));
                        item.setCount(cursor.getInt(cursor.getColumnIndex(Columns.COUNT)));
                        item.setCounts(cursor.getInt(cursor.getColumnIndex(Columns.COUNTS)));
                        item.setTs(cursor.getString(cursor.getColumnIndex(Columns.TS)));
                        list.add(item);
                    }
                } catch (Exception e) {
                }
            }
            if (cursor != null) {
                FileUtils.closeCursor(cursor);
            }
        } catch (Exception e) {
        }
        return list;
    }

    private void insertOften(String url, String title, long count, long counts) {
        // Column order must match onCreate: id, url, title, count, counts, ts.
        String sql = String.format("INSERT INTO '%s' VALUES(NULL, '%s', '%s', %d, %d,datetime('now','localtime'))", SqlTable.HISTORY_OFTEN,
                escapeSql(url), escapeSql(title), count, counts);
        database.execSQL(sql);
    }

    /**
     * Returns at most limit rows. Counts are read with getLong, while
     * queryOftenHistory uses getInt.
     */
    public List<OftenHistoryItem> queryOftenByCount(int limit) {
        List<OftenHistoryItem> list = null;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(oftenQuery, new String[]{String.valueOf(limit)});
            if (cursor != null) {
                list = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        OftenHistoryItem item = new OftenHistoryItem();
                        item.setId(cursor.getInt(cursor.getColumnIndex(Columns.ID)));
                        item.setUrl(cursor.getString(cursor.getColumnIndex(Columns.URL)));
                        item.setTitle(cursor.getString(cursor.getColumnIndex(Columns.TITLE)));
                        item.setCount(cursor.getLong(cursor.getColumnIndex(Columns.COUNT)));
                        item.setCounts(cursor.getLong(cursor.getColumnIndex(Columns.COUNTS)));
                        item.setTs(cursor.getString(cursor.getColumnIndex(Columns.TS)));
                        list.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When there is no cursor, list is still null and is returned straight from finally.
            if (cursor == null)
                return list;
            try {
                FileUtils.closeCursor(cursor);
            } catch (Exception ew) {
                ew.printStackTrace();
            }
        }
        return list;
    }

    private void updateOften(String url, long count, long counts) {
        ContentValues cv = new ContentValues();
        cv.put(Columns.COUNT, count);
        cv.put(Columns.COUNTS, counts);
        // Updates every row whose stored url equals the given text exactly.
        database.update(SqlTable.HISTORY_OFTEN, cv, Columns.URL + "=?", new String[]{url});
    }

    public String queryTitle(String url) {
        // Falls back to the url when no row matches. When one url has several visits, the title
        // comes from whichever row the query returns first.
        String title = url;
        Cursor cursor = database.rawQuery(titleQuery, new String[]{url});

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            title = cursor.getString(0);
        }

        if (cursor != null) {
            FileUtils.closeCursor(cursor);
        }

        return title;
    }

    public void deleteOftenBelow(long count) {
        // The comparison is inclusive; passing 3 removes rows with count 1, 2 or 3.
        String sql = String.format("DELETE FROM '%s' WHERE %s <= %d", SqlTable.HISTORY_OFTEN, Columns.COUNT, count);
        database.execSQL(sql);
    }

    public void syncOftenCounts() {
        // Sets every row's count-minus-counts rank to 0 until new visits raise count again.
        String sql = String.format("UPDATE '%s' SET counts=count ", SqlTable.HISTORY_OFTEN);
        database.execSQL(sql);
    }

    public void deleteOftenByUrl(String url) {
        String sql = String.format("DELETE FROM '%s' WHERE %s = '%s'", SqlTable.HISTORY_OFTEN, Columns.URL, escapeSql(url));
        database.execSQL(sql);
    }

    public void deleteMainByUrl(String url) {
        String sql = String.format("DELETE FROM '%s' WHERE %s = '%s'", SqlTable.HISTORY_MAIN, Columns.URL, escapeSql(url));
        database.execSQL(sql);
    }

    public void deleteUrls(List<String> urls) {
        try {
            if (urls != null) {
                // All deletions for the list run in one transaction, and each url is removed from
                // both tables by exact text. A null list does nothing, and any exception is
                // swallowed.
                database.beginTransaction();
                for (String url : urls) {
                    deleteMainByUrl(url);
                    deleteOftenByUrl(url);
                }
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    public void clearMain() {
        if (database != null) {
            database.delete(SqlTable.HISTORY_MAIN, null, null);
        }
    }

    public void clearOften() {
        if (database != null) {
            database.delete(SqlTable.HISTORY_OFTEN, null, null);
        }
    }

    public void clearSrcOneHistory() {
        // Removes only visits stored with src 1, the rows that sourceQuery reads.
        database.delete(SqlTable.HISTORY_MAIN, Columns.SRC + "=1", null);
    }

    public void insertSearch(String content) {
        String sql = String.format("INSERT INTO '%s' VALUES(NULL, '%s',datetime('now','localtime'))", SqlTable.HISTORY_SEARCH, escapeSql(content));
        database.execSQL(sql);
    }

    /**
     * The past search terms, once each, in the order searchQuery gives them.
     */
    public List<String> querySearch(int limit) {
        List<String> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(searchQuery, new String[]{String.valueOf(limit)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(cursor.getColumnIndex(Columns.SEARCH_CONTENT)));
            }
            FileUtils.closeCursor(cursor);
        }
        return result;
    }

    public void clearSearch() {
        if (database != null) {
            database.delete(SqlTable.HISTORY_SEARCH, null, null);
        }
    }

    /**
     * Fills result from the cursor and always closes it. The return value is result's size,
     * including anything already in the list. A null, closed or empty cursor adds nothing.
     */
    private int readRecords(Cursor cursor, List<HistoryRecord> result) {
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HistoryRecord record = new HistoryRecord();
                record.id = cursor.getInt(cursor.getColumnIndex(Columns.ID));
                record.url = cursor.getString(cursor.getColumnIndex(Columns.URL));
                record.title = cursor.getString(cursor.getColumnIndex(Columns.TITLE));
                record.ts = cursor.getString(cursor.getColumnIndex(Columns.TS));
                record.src = cursor.getInt(cursor.getColumnIndex(Columns.SRC));
                result.add(record);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            FileUtils.closeCursor(cursor);
        }

        return result.size();
    }

    public List<HistoryRecord> queryDistinctHistory(int limit) {
        List<HistoryRecord> result = new ArrayList<>();

        // Binds src 1 and the limit. Unlike queryHistory, this path never trims.
        Cursor cursor = database.rawQuery(sourceQuery, new String[] { String.valueOf(1),
                String.valueOf(limit) });

        readRecords(cursor, result);
        return result;
    }

    public List<HistoryRecord> queryHistory(int limit, boolean differentDomain) {
        List<HistoryRecord> result = new ArrayList<>();

        Cursor cursor;
        if (differentDomain) {
            cursor = database.rawQuery(groupedRecentQuery, new String[]{String.valueOf(limit)});
        } else {
            cursor = database.rawQuery(recentQuery, new String[]{String.valueOf(limit)});
        }

        int count = readRecords(cursor, result);
        // The trim runs after the rows are read, so the returned list may still hold rows that
        // were just deleted.
        trimHistory(count);
        return result;
    }

    private void trimHistory(int size) {
        // Acts only when one read returned more than 1000 rows, which needs a limit above 1000
        // such as the 2000 HistoryManager uses.
        if (size > 1000) {
            // Takes the id of the row at offset 500 and deletes every row with an id up to it.
            // With rows returned in id order and no gaps in ids, that removes the 501 oldest rows.
            String sql = String.format("SELECT %s FROM '%s' LIMIT 1 OFFSET %d", Columns.ID, SqlTable.HISTORY_MAIN, 500);
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                cursor.moveToFirst();
                sql = String.format("DELETE FROM '%s' WHERE %s <= %d", SqlTable.HISTORY_MAIN, Columns.ID,
                        cursor.getInt(cursor.getColumnIndex(Columns.ID)));
                database.execSQL(sql);
            }

            if (cursor != null) {
                FileUtils.closeCursor(cursor);
            }
        }
    }

    public void init(Context context) {
        // Keeps the application context, so the helper does not hold an activity.
        appContext = context.getApplicationContext();
        dbHelper = new HistoryDbHelper(appContext);
        database = new SafeDatabase(dbHelper);
    }

    public void close() {
        database.close();
    }

    private static class SqlTable {
        public static final String HISTORY_MAIN   = "history_main";
        public static final String HISTORY_OFTEN  = "history_often";
        public static final String HISTORY_SEARCH = "history_search";
    }

    private static class Columns {
        public static final String ID             = "id";
        public static final String URL            = "url";
        public static final String TITLE          = "title";
        public static final String COUNT          = "count";
        public static final String SRC            = "src";
        public static final String TS             = "ts";
        public static final String COUNTS         = "counts";
        public static final String SEARCH_CONTENT = "content";
    }

    private static class HistoryDbHelper extends SQLiteOpenHelper {

        public HistoryDbHelper(Context context) {
            // Schema version 2. Opening a file with a lower version calls onUpgrade, and a file
            // with a higher version reaches onDowngrade.
            super(context, "history.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i("HistoryDbHelper", "[onCreate] --> sql:CREATE TABLE IF NOT EXISTS '" + SqlTable.HISTORY_MAIN + "' (" + Columns.ID
                    + " integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," + Columns.URL + " text," + Columns.TITLE + " text," + Columns.SRC + " integer,"
                    + Columns.TS + " timestamp)");
            db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlTable.HISTORY_MAIN + "' (" + Columns.ID + " integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
                    + Columns.URL + " text," + Columns.TITLE + " text," + Columns.SRC + " integer," + Columns.TS + " timestamp)");
            db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlTable.HISTORY_SEARCH + "' (" + Columns.ID + " integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
                    + Columns.SEARCH_CONTENT + " text," + Columns.TS + " timestamp)");
            db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlTable.HISTORY_OFTEN + "' (" + Columns.ID + " integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
                    + Columns.URL + " text," + Columns.TITLE + " text," + Columns.COUNT + " integer," + Columns.COUNTS + " integer," + Columns.TS
                    + " timestamp)");
            long currentTime = System.currentTimeMillis();
            ActivityInitializer.saveLong("often_history_updatetime", currentTime);
            ActivityInitializer.markOftenHistoryUpdated();
            LogUtil.i("HistoryDbHelper", "[onCreate] --> sql>>time:" + currentTime);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i("HistoryDbHelper", "[onUpgrade] --> sql>>oldVersion=" + oldVersion + "newVersion=" + newVersion);
            // Only a version 1 file needs work: it gets the history_often table and the same
            // update time that onCreate records. Any other old version is left unchanged.
            switch (oldVersion) {
                case 1:
                    db.execSQL("CREATE TABLE IF NOT EXISTS '" + SqlTable.HISTORY_OFTEN + "' (" + Columns.ID + " integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
                            + Columns.URL + " text," + Columns.TITLE + " text," + Columns.COUNT + " integer," + Columns.COUNTS + " integer," + Columns.TS
                            + " timestamp)");
                    ActivityInitializer.saveLong("often_history_updatetime", System.currentTimeMillis());
                    ActivityInitializer.markOftenHistoryUpdated();
                default:
                    break;
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws, so a newer
            // database file opens as it is.
            handleDowngrade(db, oldVersion, newVersion);
        }

        private void handleDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 降级时不做处理，也不抛出异常
        }
    }

}
