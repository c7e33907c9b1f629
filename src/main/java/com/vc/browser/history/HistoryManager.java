/*
 * Runs browsing history, frequent-site and search-term work on TaskRunner tasks and tells
 * registered listeners when data changes. Each operation checks the HistoryStore singleton that
 * init set up, makes the store call, then notifies listeners with 24 for main-history or search
 * changes and 25 for frequent-site changes. Every change to the main table, and init itself, also
 * reloads up to 2000 recent records and passes them as JSON to NativeManager. Until init runs,
 * most calls do nothing or return empty results.
 */
package com.vc.browser.history;

import android.content.Context;

import com.vc.browser.JuziApp;
import com.vc.browser.callback.HistoryDataCallback;
import com.vc.browser.jni.NativeManager;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.LogUtil;
import com.vc.browser.utils.UrlUtils;
import com.vc.browser.vclibrary.bean.Site;
import com.vc.browser.library.utils.CollectionUtils;
import com.vc.business.search.view.HistoryListCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager {

    /**
     * Created lazily by getInstance with double-checked locking, and never replaced afterwards.
     */
    private static HistoryManager            instance;

    private HistoryStore  store;
    /**
     * Iteration works over a snapshot, so a listener can be added or removed, even from inside its
     * own callback, while notifyListeners is running.
     */
    private List<HistoryCallback> listeners = new CopyOnWriteArrayList<HistoryCallback>();

    private HistoryManager() {
    }

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        // Binds the store singleton and opens its database. Calling init again gives that same
        // store a new helper and database wrapper.
        store = HistoryStore.getInstance();
        store.init(context);
        LogUtil.i("HistoryManager", "init");
        refreshNativeHistory();
    }

    //=============================监听器设置===========================
    public void addListener(HistoryCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(HistoryCallback listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(int what) {
        // Callbacks run on whatever thread TaskRunner used for the change that triggered them.
        for (HistoryCallback listener : listeners) {
            listener.onHistoryChanged(what);
        }
    }

    //=============================数据库操作===========================
    public void queryVisitedAsync(final int limit, final HistoryDataCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "queryAddressVisitedHistoryAsync");
                if (store != null) {
                    // Returns only src 1 rows, one per url, newest first. When there is no store,
                    // the callback is skipped entirely, so the caller receives nothing.
                    List<HistoryRecord> records = store.queryDistinctHistory(limit);

                    if (callback != null) {
                        callback.onDataLoaded(records);
                    }
                }
            }
        });
    }

    public List<Site> getSites(int count, boolean differentDomain) {
        List<Site> sites = new ArrayList<>();
        if (store != null) {
            // queryHistory may also trim the main table when it reads more than 1000 rows.
            List<HistoryRecord> histories = store.queryHistory(count,differentDomain);
            if (!CollectionUtils.isEmpty(histories)) {
                for (int i = 0; i < histories.size(); i++) {
                    HistoryRecord h = histories.get(i);
                    // Builds each icon path as the files directory, then icon, then the name
                    // UrlUtils.toFileName gives for the url. The file is not checked for
                    // existence.
                    String filePath = String.format("%s/%s/%s", JuziApp.getInstance().getFilesDir().toString(), "icon", UrlUtils.toFileName(h.url));
                    Site site = new Site(h.title, h.url, filePath);
                    sites.add(site);
                }
            }
        }
        return sites;
    }

    public void queryHistoryAsync(final int limit, final HistoryDataCallback callback) {
        // Defaults to one row per url.
        queryHistoryAsync(limit,callback,true);
    }

    public void queryHistoryAsync(final int limit, final HistoryDataCallback callback, final boolean differentDomain) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "queryHistoryAsync");
                if (store != null) {
                    List<HistoryRecord> records = store.queryHistory(limit,differentDomain);

                    if (callback != null) {
                        callback.onDataLoaded(records);
                    }
                }
            }
        });
    }
    public void queryOftenAsync(final int limit, final HistoryListCallback callback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "Often_queryOftenHistoryAllAsync");
                // Unlike the other queries, this one catches exceptions, so a failure in the store
                // or in the callback is logged and swallowed.
                try {
                    if (store != null) {
                        List<OftenHistoryItem> records = store.queryOftenByCount(limit);

                        if (callback != null) {
                            callback.onHistoryLoaded(records);
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.e(ex);
                }
            }
        });
    }

    public void addHistoryAsync(final String url, final String title, final int src) {
        // Private mode is checked when the call is made, and nothing is queued while it is on.
        // addOftenAsync and addSearchAsync follow the same rule.
        if (!AppSettings.getInstance().isPrivateMode()) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("HistoryManager", "addHistory");
                    if (store != null) {
                        store.addHistory(url, title, src);
                        // Listeners are notified before the native copy is reloaded, and that
                        // reload runs as a separate task.
                        notifyListeners(24);
                        refreshNativeHistory();
                    }
                }
            });
        }

    }

    public void addOftenAsync(final String url, final String title) {
        if (!AppSettings.getInstance().isPrivateMode()) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("HistoryManager", "Often_addOftenHistorys");
                    if (store != null) {
                        // recordVisit either raises count on the matching frequent row or inserts
                        // a new row with count 1.
                        store.recordVisit(url, title);
                        notifyListeners(25);
                        LogUtil.i("HistoryManager", "Often_添加成功");
                    }
                }
            });
        }
    }

    public String resolveTitle(String url) {
        if (store != null) {
            // Returns the stored title for the url. If there is no store or no matching row, it
            // returns the url itself.
            return store.queryTitle(url);
        } else {
            return url;
        }
    }

    public void deleteUrlsAsync(final List<String> urls) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "deleteHistoryByUrlList");
                if (store != null) {
                    // Removes each url from both the main and the frequent tables, yet sends only
                    // code 24.
                    store.deleteUrls(urls);
                    notifyListeners(24);
                    refreshNativeHistory();
                }
            }
        });
    }

    public void clearHistoryAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "deleteAllHistory");
                if (store != null) {
                    store.clearMain();
                    notifyListeners(24);
                    refreshNativeHistory();
                }
            }
        });
    }

    public void clearOftenAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "deleteAllOftenHistory");
                if (store != null) {
                    store.clearOften();
                    notifyListeners(25);
                }
            }
        });
    }

    public void clearVisitedAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "deleteAllHistory");
                if (store != null) {
                    // Deletes only src 1 rows, the same rows queryVisitedAsync reads.
                    store.clearSrcOneHistory();
                    notifyListeners(24);
                    refreshNativeHistory();
                }
            }
        });
    }

    public void addSearchAsync(final String keyword) {
        if (!AppSettings.getInstance().isPrivateMode()) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("HistoryManager", "addSearchHistory");
                    if (store != null) {
                        store.insertSearch(keyword);
                        notifyListeners(24);
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread. Without a store the list is empty.
     */
    public List<String> querySearch(int limit) {
        if (store != null) {
            return store.querySearch(limit);
        }
        return new ArrayList<>();
    }

    public void clearSearchAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("HistoryManager", "deleteAllSearchHistory");
                if (store != null) {
                    store.clearSearch();
                    notifyListeners(24);
                }
            }
        });
    }

    public void closeStoreAsync() {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Calls the store without a null check, so init must have run first.
                store.close();
            }
        });
    }

    public void syncOftenCounts() {
        // Runs on the calling thread and needs init to have run. It sets counts to count on every
        // frequent row, so the count-minus-counts ranking used by queryOftenAsync starts again
        // from zero.
        store.syncOftenCounts();
    }

    private void refreshNativeHistory() {
        // Asks for 2000 rows without url grouping. Because that is more than 1000, a large main
        // table is trimmed by the store during this read.
        queryHistoryAsync(2000, new HistoryDataCallback() {
            @Override
            public void onDataLoaded(List<HistoryRecord> records) {
                JSONArray array = new JSONArray();
                if (records != null) {
                    for (HistoryRecord item : records) {
                        JSONObject obj = new JSONObject();
                        try {
                            // A new formatter is made for each record. Its pattern matches the
                            // text that SQLite's datetime('now','localtime') writes into ts.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long ts = 0;
                            try {
                                // A null or unparsable ts leaves the value at 0, and the record is
                                // still sent.
                                ts = format.parse(item.ts).getTime();
                            } catch (Exception e) {
                            }
                            obj.put("id", item.id);
                            obj.put("url", item.url);
                            obj.put("title", item.title);
                            obj.put("src", item.src);
                            obj.put("ts", ts);
                            array.put(obj);
                        } catch (JSONException e) {
                            LogUtil.e(e);
                        }
                    }
                    // An empty list is still sent, as "[]". When records is null, nothing is sent.
                    NativeManager.initNativeQueryData(1, array.toString());
                }
            }
        }, false);
    }

    public void trimHistory(long count) {
        // Runs on the calling thread and needs init. It deletes frequent-site rows whose count is
        // at or below the given value and does not touch the main table.
        store.deleteOftenBelow(count);
    }
}
