/*
 * Shows up to five past search terms that contain the typed text. loadSuggestions records the text
 * as the current keyword, filters the latest stored terms on a background task, and posts the
 * matches back to the main thread. There they are shown only if the keyword has not changed since.
 * clear drops pending results by resetting the keyword. A tapped row builds the search URL at tap
 * time and passes it to the delegate.
 */
package com.vc.browser.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.manager.TaskRunner;
import com.vc.browser.utils.SearchUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The past search terms that hold the typed text, one row each; a tap opens the term's search.
 */
public class SearchSuggestionView extends LinearLayout {

    /**
     * Opens the search URL of a tapped term.
     */
    public interface SuggestionOpenUrlDelegate {
        void openUrl(String url);
    }

    /**
     * At most this many stored terms are read from history per load.
     */
    private static final int SEARCH_READ_LIMIT = 100;
    /**
     * At most this many matching rows are shown.
     */
    private static final int MAX_SUGGESTIONS = 5;

    private SuggestionOpenUrlDelegate openUrlDelegate;
    /**
     * The text of the latest load; terms found for any older text are dropped.
     */
    private String keyword;

    public SearchSuggestionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOpenUrlDelegate(SuggestionOpenUrlDelegate delegate) {
        openUrlDelegate = delegate;
    }

    /**
     * Reads the past terms off the main thread and shows those that hold the text, ignoring case.
     */
    public void loadSuggestions(final String text) {
        // Set on the calling thread before the task starts, so a later call or clear makes this
        // load's results stale.
        keyword = text;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> matches = new ArrayList<>();
                // The text must be non-null; the match is a lower-cased substring test, so "Ab"
                // matches "cab".
                String ltext = text.toLowerCase();
                for (String term : HistoryManager.getInstance().querySearch(SEARCH_READ_LIMIT)) {
                    // The loop goes on after five matches but adds no more, so the first five
                    // matches in the order querySearch returns them are kept.
                    if (term != null && term.toLowerCase().contains(ltext) && matches.size() < MAX_SUGGESTIONS) {
                        matches.add(term);
                    }
                }
                // Views are changed only on the main thread, so the rows are built in the posted
                // task.
                TaskRunner.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing "ab" then "abc" starts two loads; if the "ab" results
                        // arrive last, keyword is "abc" and they are dropped.
                        if (TextUtils.equals(text, keyword)) {
                            showTerms(matches);
                        }
                    }
                });
            }
        });
    }

    public void clear() {
        // With keyword null, any load still running finds no match and shows nothing.
        keyword = null;
        removeAllViews();
    }

    private void showTerms(List<String> terms) {
        // Every call replaces all rows; an empty list leaves the view empty.
        removeAllViews();
        for (final String term : terms) {
            // Inflated with this view as parent but not attached, so the layout's parameters apply
            // when addView adds it.
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.search_suggestion_item, this, false);
            row.setText(term);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openUrlDelegate != null) {
                        // The URL is built when the row is tapped, so it uses the engine selected
                        // at that moment; with no delegate set, a tap does nothing.
                        openUrlDelegate.openUrl(SearchUrlUtil.buildSearchUrl(term, getContext()));
                    }
                }
            });
            addView(row);
        }
    }
}
