/*
 * Runs the app's launch chain under Robolectric as a command-line tool with no assertions. It
 * builds the first screen from the url system property, then repeatedly advances the main looper
 * and builds whatever activity the current one started, until none is started. The final screen's
 * class and, for BrowserActivity, its current URL are printed.
 */
package com.vc.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.vc.browser.activity.BrowserActivity;
import com.vc.browser.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"): {@code mvn -q test -Dtest=StartCommand -Durl=http://...}
 * launches WelcomeActivity with a VIEW intent for the URL (a plain launch without one), follows
 * the screens it starts, and prints the screen it ends on and the URL that screen loaded. The
 * WebView fetches nothing here. The pom leaves this class out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void start() throws Exception {
        String url = System.getProperty("url");
        Intent intent = TextUtils.isEmpty(url) ? new Intent(Intent.ACTION_MAIN)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        while (true) {
            // Long enough for a welcome ad's 4 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Robolectric records started intents instead of launching them, so each one must be
            // built here by hand; when no new intent appears, the loop ends.
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // Only a screen that finished itself is taken down; one that stays open is left alive
            // behind the next.
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup();
        }
        Activity last = screen.get();
        System.out.println("screen: " + last.getClass().getName());
        String loaded = last instanceof BrowserActivity ? ((BrowserActivity) last).getCurrentUrl() : null;
        System.out.println("url: " + (loaded == null ? "(none)" : loaded));
    }
}
