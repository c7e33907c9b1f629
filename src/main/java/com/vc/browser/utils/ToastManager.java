package com.vc.browser.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vc.browser.JuziApp;

public class ToastManager {

    private static ToastManager instance;

    public static synchronized ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void show(int resId) {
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
        Toast.makeText(JuziApp.getAppContext(), text,
                durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast whose text can be tapped.
     */
    public void show(Context context, int resId, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(resId);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(listener);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
