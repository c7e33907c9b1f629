/*
 * Covers system news end to end. MyFirebaseMessagingService stores accepted FCM pushes through
 * NewsDao and sets has_new_system_news in AppSettings' prefs. SystemNewsListActivity lists these
 * rows, clears the flag, and in edit mode marks rows read or deletes them, while
 * ShowNotificationActivity loads a row's URL. Helpers write rows directly with store, open the
 * list and drain pending work, tap rows or buttons and drain again, then read rows back from the
 * DAO with a ":read" suffix on read ones.
 */
package com.vc.browser.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.common.ui.CommonCheckBox1;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.vclibrary.bean.db.SystemNews;
import com.vc.browser.vclibrary.db.DatabaseHelperProvider;
import com.vc.browser.vclibrary.db.NewsDao;
import com.vc.browser.vclibrary.db.NewsDaoFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemNewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A DAO is built on each call over the shared helper, so reads see whatever the activity or
     * service wrote.
     */
    private NewsDao dao() throws Exception {
        return NewsDaoFactory.create(DatabaseHelperProvider.getHelper(app));
    }

    private boolean unreadFlag() {
        // Reads the flag straight from the prefs file; false when it was never written.
        return app.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("has_new_system_news", false);
    }

    private static void push(MyFirebaseMessagingService service, String action, String type, String version, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("click_action", action);
        data.put("notif_type", type);
        data.put("system_version", version);
        data.put("system_title", title);
        data.put("system_content_url", "http://news.example/" + title);
        service.onMessageReceived(new RemoteMessage(data));
    }

    private void store(String... titles) throws Exception {
        for (int i = 0; i < titles.length; i++) {
            // Each later title gets a later date, i × 1,000,000 ms apart, so store("old", "new")
            // makes "new" the newest row.
            dao().insert(new SystemNews(titles[i], "http://news.example/" + titles[i], new Date(1000000L * (i + 1))));
        }
    }

    private SystemNewsListActivity openList() {
        SystemNewsListActivity activity = Robolectric.buildActivity(SystemNewsListActivity.class).setup().get();
        TestUtil.drain();
        return activity;
    }

    private static List<String> rowTitles(SystemNewsListActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        // Reads only the rows the ListView currently has as child views.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    private static void tapRow(SystemNewsListActivity activity, int row) {
        ((ListView) activity.findViewById(R.id.list)).getChildAt(row).performClick();
        // Drains so the DB work and list refresh from the tap finish before the next assertion.
        TestUtil.drain();
    }

    private static void tap(SystemNewsListActivity activity, int id) {
        activity.findViewById(id).performClick();
        TestUtil.drain();
    }

    private List<String> readTitles() throws Exception {
        List<String> titles = new ArrayList<>();
        for (SystemNews news : dao().getAllSystemNews()) {
            // The ":read" suffix lets one list compare both titles and read state, in the DAO's
            // order.
            titles.add(news.title + (news.read ? ":read" : ""));
        }
        return titles;
    }

    @Test
    public void onlyALatestSystemInformWithATitleIsStoredAndFlagged() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        String action = "com.vc.browser.action.FCM_NOTIFICATION";
        // Each of these five pushes misses one condition: a wrong click_action, type "news",
        // version "0", an empty title, or no type. None is stored and the flag stays false.
        push(service, "other.action", "system_informs", "1", "a");
        push(service, action, "news", "1", "b");
        push(service, action, "system_informs", "0", "c");
        push(service, action, "system_informs", "1", "");
        push(service, action, null, "1", "d");
        assertTrue(dao().getAllSystemNews().isEmpty());
        assertFalse(unreadFlag());

        // Only a push meeting every condition is stored, as one unread row, and it sets the flag.
        push(service, action, "system_informs", "1", "e");
        List<SystemNews> stored = dao().getAllSystemNews();
        assertEquals(1, stored.size());
        assertEquals("e", stored.get(0).title);
        assertEquals("http://news.example/e", stored.get(0).url);
        assertFalse(stored.get(0).read);
        assertTrue(unreadFlag());
    }

    @Test
    public void listShowsNewsNewestFirstAndClearsTheFlag() throws Exception {
        store("old", "new");
        AppSettings.getInstance().setHasNewSystemNews(true);
        SystemNewsListActivity activity = openList();
        // Rows are shown newest first, and opening the list clears the flag.
        assertEquals(Arrays.asList("new", "old"), rowTitles(activity));
        assertFalse(unreadFlag());
        assertTrue(activity.findViewById(R.id.common_tv_setting).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyViewAndNoEdit() {
        SystemNewsListActivity activity = openList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertFalse(activity.findViewById(R.id.common_tv_setting).isEnabled());
    }

    @Test
    public void editModeMarksReadAndDeletesTheCheckedRows() throws Exception {
        store("a", "b", "c");
        SystemNewsListActivity activity = openList();
        tap(activity, R.id.common_tv_setting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        assertFalse(activity.findViewById(R.id.mark_as_read).isEnabled());

        // In edit mode a row tap checks the row. Rows 0 and 2 are "c" and "a", since the list
        // shows newest first.
        tapRow(activity, 0);
        tapRow(activity, 2);
        assertTrue(activity.findViewById(R.id.mark_as_read).isEnabled());
        tap(activity, R.id.mark_as_read);
        assertEquals(Arrays.asList("c:read", "b", "a:read"), readTitles());
        // Marking read clears the checks, so delete is disabled until a row is checked again.
        assertFalse(activity.findViewById(R.id.btn_delete).isEnabled());

        tapRow(activity, 1);
        tap(activity, R.id.btn_delete);
        assertEquals(Arrays.asList("c:read", "a:read"), readTitles());
        assertEquals(Arrays.asList("c", "a"), rowTitles(activity));

        // Checking all and deleting empties the store and leaves edit mode: the bar hides, edit is
        // disabled and the empty view shows.
        tap(activity, R.id.tv_check_all);
        assertTrue(((CommonCheckBox1) activity.findViewById(R.id.common_check)).isChecked());
        tap(activity, R.id.btn_delete);
        assertTrue(dao().getAllSystemNews().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_bar).getVisibility());
        assertFalse(activity.findViewById(R.id.common_tv_setting).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void rowTapOpensTheNewsPageAndMarksItRead() throws Exception {
        store("a");
        SystemNewsListActivity activity = openList();
        tapRow(activity, 0);
        // Outside edit mode a row tap starts the news page and marks the row read.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowNotificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("a:read"), readTitles());

        // Builds the page from the started intent, so it loads the URL carried by that intent.
        ShowNotificationActivity page = Robolectric.buildActivity(ShowNotificationActivity.class, started).setup().get();
        assertEquals("http://news.example/a",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.notification_webView)).getLastLoadedUrl());
    }

    @Test
    public void titleBarArrowClosesTheListAndTheNewsPage() {
        SystemNewsListActivity list = openList();
        list.findViewById(R.id.common_img_back).performClick();
        assertTrue(list.isFinishing());
        // The page is built with no intent; the test needs only its back arrow.
        ShowNotificationActivity page = Robolectric.buildActivity(ShowNotificationActivity.class).setup().get();
        page.findViewById(R.id.common_img_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tokenRefreshLogsTheStandInsToken() {
        Robolectric.buildService(CustomFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        // The test reads the first log entry under the tag FirebaseIDService and expects the
        // prefix "Refreshed token: " followed by the current token.
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("FirebaseIDService").get(0).msg);
    }
}
