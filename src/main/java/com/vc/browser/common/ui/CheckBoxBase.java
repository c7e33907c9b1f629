/*
 * Keeps a checked flag on an image view, mirrored into the view's selected state so a state-list
 * drawable can follow it, and reports changes to one listener.
 */
package com.vc.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A check box drawn as an image, with a listener for changes.
 */
public class CheckBoxBase extends ImageView {

    public interface CheckedChangeListener {
        void onCheckedChanged(View v, boolean checked);
    }

    private boolean checked;
    private CheckedChangeListener listener;

    public CheckBoxBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * setSelected runs on every call, but the listener fires only when the value changes,
     * including changes made from code; toggle goes through here too.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
        if (this.checked != checked) {
            this.checked = checked;
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void toggle() {
        setChecked(!checked);
    }
}
