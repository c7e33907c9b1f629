/*
 * Title-less dialog assembled in steps: setLayout installs the frame, then header and body layouts
 * are inflated into its dialog_header and dialog_body containers.
 */
package com.vc.browser.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.vc.browser.R;

/**
 * A dialog built from a frame layout (dialog_layout) with a header and a body layout put into it.
 * setLayout comes first.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must run before any setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setLayout(int layoutId) {
        setContentView(layoutId);
    }

    public void setHeaderLayout(int layoutId) {
        // Passing true attaches the inflated views to the container, and finding that container
        // needs setLayout to have run.
        LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) findViewById(R.id.dialog_header), true);
    }

    public void setBodyLayout(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) findViewById(R.id.dialog_body), true);
    }
}
