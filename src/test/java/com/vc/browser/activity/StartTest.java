/*
 * Exercises the launch path and the screens it leads to under Robolectric. Each test resets the
 * AdManager singleton by reflection and clears the next ad CTService will hand out, so ad state
 * does not leak between tests. launch gives WelcomeActivity exact amounts of main looper time to
 * pin down when it starts BrowserActivity, then builds that activity from the recorded intent.
 * Every controller made through start is torn down after the test.
 */
package com.vc.browser.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.google.gson.Gson;
import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.history.OftenHistoryItem;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.history.HistoryRecord;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.vclibrary.bean.AdSwitchBean;
import com.vc.business.ad_business.AdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: WelcomeActivity's launch, the welcome and home ads, Adjust and the download toast.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Controllers built by start; tearDown runs each one through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Context app;
    /**
     * The WelcomeActivity of the latest launch, kept for assertions on its views after it is
     * destroyed.
     */
    private WelcomeActivity lastWelcome;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the private static instance field drops any AdManager left over from an earlier
        // test.
        Field field = AdManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // Passing null leaves no ad queued unless a test queues one.
        CTService.deliverNextAd(null);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Launches WelcomeActivity; it must go on to BrowserActivity after exactly delay ms, and is
     * then destroyed as the system does with a finished screen.
     */
    private BrowserActivity launch(Intent intent, long delay, boolean tapSkip) {
        // Timing starts when the welcome screen is built or, with tapSkip, when the skip button is
        // pressed, so delay is measured from that moment.
        long scheduled = SystemClock.uptimeMillis();
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        WelcomeActivity welcome = c.get();
        if (tapSkip) {
            scheduled = SystemClock.uptimeMillis();
            welcome.findViewById(R.id.fb_welcome_skip).performClick();
        }
        // Advances to one millisecond before the deadline, when nothing may have started yet; one
        // more millisecond must start BrowserActivity. Example: delay 100 with 3 ms already spent
        // idles 96 ms, then 1.
        idle(scheduled + delay - 1 - SystemClock.uptimeMillis());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(1);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        c.pause().stop().destroy();
        lastWelcome = welcome;
        return start(BrowserActivity.class, next);
    }

    private static void saveSwitch(boolean on) {
        // Builds the switch bean from a small JSON with only adSwitch set, so every other field
        // keeps its default.
        AppSettings.getInstance().saveAdSwitch(new Gson().fromJson("{adSwitch:" + on + "}", AdSwitchBean.class));
    }

    /**
     * A native ad whose description is the title plus " text" and whose button reads Install,
     * matching what the tests assert.
     */
    private static AdsNativeVO ad(String title) {
        AdsNativeVO vo = new AdsNativeVO();
        vo.title = title;
        vo.desc = title + " text";
        vo.buttonStr = "Install";
        return vo;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launchWithAdSwitchOffOpensTheUrlColdAndWarm() {
        // With the switch off, both launches move on after 100 ms; a VIEW intent loads its URL,
        // while a MAIN intent shows the home view with nothing loaded.
        BrowserActivity browser = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.com/x")), 100, false);
        assertEquals("http://a.com/x", shadowOf(browser.webView).getLastLoadedUrl());
        browser = launch(new Intent(Intent.ACTION_MAIN), 100, false);
        assertNull(shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.home.getVisibility());
    }

    @Test
    public void withTheGuideSettingOnBrowserActivityStartsOnce() {
        // With open_guide set, the launch still ends at BrowserActivity, and the welcome screen
        // starts nothing further.
        app.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("open_guide", true).commit();
        launch(new Intent(Intent.ACTION_MAIN), 100, false);
        assertNull(shadowOf(lastWelcome).getNextStartedActivity());
    }

    @Test
    public void welcomeAdShowsFromTheCacheOncePerHour() {
        saveSwitch(true);
        // The queued ad is what CTService hands to the next fetch.
        CTService.deliverNextAd(ad("Shoes"));
        // No cached ad: the launch follows after 100 ms and the fetch fills the cache.
        launch(new Intent(Intent.ACTION_MAIN), 100, false);
        assertEquals(View.GONE, lastWelcome.findViewById(R.id.fa_welcome_area).getVisibility());
        TestUtil.drain();
        assertNotNull(AppSettings.getInstance().getWelcomeAdCache());

        // The second launch finds the cached ad, shows it and waits the full 4000 ms.
        launch(new Intent(Intent.ACTION_MAIN), 4000, false);
        assertEquals(View.VISIBLE, lastWelcome.findViewById(R.id.fa_welcome_area).getVisibility());
        assertEquals("Shoes", text(lastWelcome, R.id.fb_welcome_title));
        assertEquals("Shoes text", text(lastWelcome, R.id.fb_welcome_dec));
        assertEquals("Install", text(lastWelcome, R.id.fb_welcome_action));

        // Within the hour no ad shows.
        launch(new Intent(Intent.ACTION_MAIN), 100, false);
        assertEquals(View.GONE, lastWelcome.findViewById(R.id.fa_welcome_area).getVisibility());

        // Setting the last show time just over an hour back makes the ad due again; with tapSkip,
        // the skip press cuts the wait to 100 ms.
        AppSettings.getInstance().setWelcomeAdShowTime(System.currentTimeMillis() - 60 * 60 * 1000 - 1);
        launch(new Intent(Intent.ACTION_MAIN), 100, true);
        assertEquals("Shoes", text(lastWelcome, R.id.fb_welcome_title));
    }

    @Test
    public void homeAdShowsWhenLoadedAndCloseHidesIt() {
        saveSwitch(true);
        // No ad is queued, so the home ad stays hidden.
        BrowserActivity browser = start(BrowserActivity.class, new Intent());
        idle(0);
        assertEquals(View.GONE, browser.homeAd.getVisibility());

        CTService.deliverNextAd(ad("Hats"));
        // A second BrowserActivity with an ad queued shows it in the home ad slot; the close
        // button hides it again.
        browser = start(BrowserActivity.class, new Intent());
        idle(0);
        assertEquals(View.VISIBLE, browser.homeAd.getVisibility());
        assertEquals("Hats", text(browser, R.id.native_ad_title));
        assertEquals("Install", ((TextView) browser.findViewById(R.id.native_ad_call_to_action)).getText());
        browser.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, browser.homeAd.getVisibility());
    }

    @Test
    public void finishedPageIsInHistoryAndOftenVisited() {
        BrowserActivity browser = start(BrowserActivity.class,
                new Intent().putExtra(BrowserActivity.EXTRA_GOTO, "http://b.com/"));
        // onPageFinished is called by hand because the shadow WebView loads nothing; the page
        // should then be written to both history and the often list.
        shadowOf(browser.webView).getWebViewClient().onPageFinished(browser.webView, "http://b.com/");
        TestUtil.drain();
        final List<HistoryRecord> history = new ArrayList<>();
        final List<OftenHistoryItem> often = new ArrayList<>();
        // Both queries are asynchronous and fill the lists through callbacks, which the drain lets
        // run.
        HistoryManager.getInstance().queryHistoryAsync(10, history::addAll, true);
        HistoryManager.getInstance().queryOftenAsync(10, often::addAll);
        TestUtil.drain();
        assertEquals("http://b.com/", history.get(0).url);
        assertEquals(1, often.size());
    }

    @Test
    public void adjustAlarmRunsWhilePausedUnlessAdjustIsOff() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class).setup();
        controllers.add(c);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        c.pause();
        // Pausing schedules one repeating wakeup alarm with an interval from 4 hours up to, but
        // not including, 5 hours; resuming cancels it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.getIntervalMs() >= 4 * 3600000L && alarm.getIntervalMs() < 5 * 3600000L);
        c.resume();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // With adjust_enabled false, pausing schedules nothing.
        app.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("adjust_enabled", false).commit();
        c.pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void webSearchOpensTheCurrentEnginesSearchOrTheHome() {
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "green tea");
        // The web search intent must resolve to WelcomeActivity through the manifest.
        assertEquals(WelcomeActivity.class.getName(), app.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        BrowserActivity browser = launch(search, 100, false);
        assertEquals("https://www.google.com/search?q=green+tea", shadowOf(browser.webView).getLastLoadedUrl());
        // After index 1 is saved, the same query uses the second engine's URL.
        AppSettings.getInstance().setSearchEngineIndex(1, true);
        browser = launch(search, 100, false);
        assertEquals("https://www.bing.com/search?q=green+tea", shadowOf(browser.webView).getLastLoadedUrl());
        // An empty query loads nothing and leaves the home view shown.
        browser = launch(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, ""), 100, false);
        assertNull(shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.home.getVisibility());
    }
}
