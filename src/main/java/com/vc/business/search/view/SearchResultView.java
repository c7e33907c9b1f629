/*
 * Holds a list of suggestion rows fed by SuggestionAdapter, with room for one extra view inserted
 * at index 0 above it. Queries run on a TaskRunner worker against NativeManager and post their
 * rows back to the main thread. The keyword field is the guard: it is written before each query
 * and checked before rows are applied, so only the newest text reaches the adapter. reset clears
 * the guard, so the next query always runs.
 */
package com.vc.business.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vc.browser.history.HistoryItemListener;
import com.vc.browser.jni.NativeManager;
import com.vc.browser.manager.TaskRunner;
import com.vc.business.search.QueryCallback;
import com.vc.business.search.adapter.SuggestionAdapter;
import com.vc.business.search.model.SearchSuggestion;

import java.util.List;

/**
 * The results under the search box while the user types: the suggestion view, when added, on top,
 * then the visited pages that hold the typed text, highlighted.
 */
public class SearchResultView extends LinearLayout {

    /**
     * Cap passed to NativeManager.queryHistory on every query.
     */
    private static final int MAX_RESULTS = 20;

    private ListView listView;
    private SuggestionAdapter adapter;
    /**
     * The text of the latest query; results for any older text are dropped.
     */
    private String keyword;

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        adapter = new SuggestionAdapter(context);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take whatever height the suggestion view leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public SearchResultView(Context context) {
        this(context, null);
    }

    /**
     * historyListener opens a row's URL, queryCallback gets the URL of a row's right icon.
     */
    public void setCallbacks(HistoryItemListener historyListener, QueryCallback queryCallback) {
        adapter.setSources(historyListener, queryCallback);
    }

    /**
     * Matches the text against the visited pages off the main thread and shows the rows. The same
     * text again is not queried again unless force is set.
     */
    public void query(final String content, boolean force) {
        if (!force && TextUtils.equals(content, keyword)) {
            return;
        }
        // Set before the background work starts, so a later call overwrites it and the earlier
        // result fails the check below.
        keyword = content;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<SearchSuggestion> rows = NativeManager.queryHistory(content, MAX_RESULTS);
                TaskRunner.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing "ne" then "new" starts two queries; if the "ne" rows
                        // arrive last, keyword is already "new" and they are dropped.
                        if (TextUtils.equals(content, keyword)) {
                            adapter.setKeyword(content);
                            adapter.replaceItems(rows);
                        }
                    }
                });
            }
        });
    }

    /**
     * Puts the view above the rows; a view already there stays as it is.
     */
    public void addSuggestionView(View view) {
        // A view that already has another parent is left alone, which avoids the platform
        // exception for adding a child that has a parent.
        if (view.getParent() == null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void removeSuggestionView(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }

    /**
     * Empties the rows and forgets the last text.
     */
    public void reset() {
        keyword = null;
        adapter.replaceItems(null);
    }
}
