package com.vc.browser.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityHelper {

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
