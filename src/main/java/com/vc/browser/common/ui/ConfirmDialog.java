/*
 * AlertDialog whose title and message are set at creation, and whose two buttons take View
 * listeners instead of DialogInterface ones.
 */
package com.vc.browser.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A dialog with a title, a message and two buttons.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    /**
     * Wraps the View listener in a DialogInterface one; on a tap it passes the dialog's own Button
     * for that slot, so the listener receives a View as if that button were clicked directly.
     */
    private void setButton(final int which, String text, final View.OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                listener.onClick(getButton(which));
            }
        });
    }
}
