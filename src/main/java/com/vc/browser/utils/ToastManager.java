/*
 * Shows toasts through one shared ToastManager. The text toasts use the application context, so
 * they need no activity. The clickable form instead adds a text view to the given activity and
 * finishes that activity 3.5 s later.
 */
package com.vc.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.browser.JuziApp;

public class ToastManager {

    private static ToastManager instance;

    /**
     * Lazily created on first call; synchronized so that two threads cannot each create an
     * instance.
     */
    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(int resId) {
        // The string resource is resolved against the application context before showing.
        show(JuziApp.getAppContext().getString(resId));
    }

    public void show(String text) {
        Toast.makeText(JuziApp.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast of about the given milliseconds: a toast is either short (2 s) or long (3.5 s), so
     * anything past the short one gets the long one.
     */
    public void show(String text, int durationMillis) {
        // For example, 2500 ms gives the long toast and 2000 ms the short one.
        Toast.makeText(JuziApp.getAppContext(), text,
                durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast whose text can be tapped. A toast's window takes no touches, so the text stands at
     * the bottom of the asking activity, which closes after a long toast's time (3.5 s).
     */
    public void show(Context context, int resId, View.OnClickListener listener) {
        // The context must be an Activity; any other context throws ClassCastException here.
        final Activity activity = (Activity) context;
        TextView view = new TextView(activity);
        view.setText(resId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC333333);
        // Padding values are raw pixels, not dp, so the text box looks smaller on denser screens.
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(listener);
        // The view is added over the activity's content, pinned to bottom centre and sized to its
        // text.
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The delayed task is posted on the view and runs on the main thread.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 3500);
    }
}
