/*
 * LinearLayout that inflates its own entries into itself; attach hides it and then adds it to a
 * parent, so it enters the layout already gone.
 */
package com.vc.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vc.browser.R;

/**
 * The entries above the recommended sites: a custom site, one from history, one from bookmarks.
 * RecommendView sets their click listeners.
 */
public class CustomUrlAddView extends LinearLayout {

    /**
     * Code-created instances chain to the attribute constructor with no attributes.
     */
    public CustomUrlAddView(Context context) {
        this(context, null);
    }

    public CustomUrlAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_custom_url_add, this);
    }

    /**
     * Adds this view to the parent, hidden until shown.
     */
    public void attach(ViewGroup parent) {
        hide();
        parent.addView(this);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
