/*
 * Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders),
 * which no registry serves. Written from the app's callers only.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The list's row: the adapter's row view, with the header above it when the row is the first of
 * its header id.
 */
public class WrapperView extends LinearLayout {

    private View header;
    private View item;

    WrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The adapter's own row view. */
    public View getItem() {
        return item;
    }

    View getHeader() {
        return header;
    }

    void update(View item, View header) {
        if (this.item != item) {
            removeAllViews();
            this.header = null;
            this.item = item;
            addView(item);
        }
        if (this.header != header) {
            if (this.header != null) {
                removeView(this.header);
            }
            this.header = header;
            if (header != null) {
                addView(header, 0);
            }
        }
    }
}
