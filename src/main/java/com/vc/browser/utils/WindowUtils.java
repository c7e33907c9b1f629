/*
 * Switches the status bar between dark and light icons by changing one system UI flag on the
 * activity's decor view.
 */
package com.vc.browser.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class WindowUtils {

    /**
     * Dark status bar icons on a light screen when darkIcons is true (Android 6 and up).
     */
    public static void setStatusBarMode(Activity activity, boolean darkIcons) {
        // The light status bar flag exists only from API 23, so older versions return without a
        // change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The current flags are read and only the light status bar bit is changed, so other system
        // UI flags set elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
