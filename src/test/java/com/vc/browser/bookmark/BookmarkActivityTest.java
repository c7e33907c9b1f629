/*
 * Drives the bookmark and history screen through Robolectric: each test seeds history rows or the
 * bookmark JSON file, opens the screen with an optional starting tab, then reads the visible texts
 * of the pager pages and taps rows, edit controls and dialogs. The helpers find the history or
 * bookmark page by its view type inside the tab pager, flatten its visible text views into an
 * ordered list of strings, and locate a row by the URL it shows. Every controller that is built is
 * kept so tearDown can destroy it. TestUtil.drain is called after each step that starts work and
 * before the next assertion reads its result.
 */
package com.vc.browser.bookmark;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.activity.BrowserActivity;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.history.HistoryRecord;
import com.vc.browser.history.HistoryView;
import com.vc.browser.vclibrary.bean.Site;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileWriter;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

    /**
     * The most recently opened screen; each call to open replaces it, so all helpers act on the
     * last screen opened.
     */
    private BookmarkActivity activity;
    /**
     * Holds every controller built during a test, including screens replaced by a later open call,
     * so tearDown destroys all of them and not just the last.
     */
    private final List<ActivityController<BookmarkActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // needsRefresh is static and lives across tests, so it is cleared to keep a value set by
        // an earlier test from reaching the new screen.
        BookmarkActivity.needsRefresh = false;
        // Runs down any work left pending by earlier tests before this test starts seeding data.
        TestUtil.drain();
    }

    /** Destroyed screens stop listening to the history manager, which outlives the test. */
    @After
    public void tearDown() {
        for (ActivityController<BookmarkActivity> controller : opened) {
            controller.destroy();
        }
    }

    /**
     * A null item adds no "item" extra, so the screen uses its default tab; the first test shows
     * that this default is index 0 (history), while 1 opens the bookmark page.
     */
    private void open(Integer item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity.class);
        if (item != null) {
            intent.putExtra("item", item);
        }
        // setup drives the activity through create, start and resume so its views exist and can be
        // queried right away.
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class, intent);
        opened.add(controller);
        activity = controller.setup().get();
        TestUtil.drain();
    }

    /**
     * Page 0 maps to the history view and any other value to the bookmark view; the page is found
     * by type, so the lookup does not depend on the order in which the pager holds its children.
     */
    private ListView list(int page) {
        View pageView = page == 0 ? find(HistoryView.class) : find(BookmarkView.class);
        return (ListView) pageView.findViewById(R.id.list);
    }

    /**
     * Only direct children of the pager are scanned; when none has the type, an AssertionError
     * naming the type fails the test.
     */
    private View find(Class<?> type) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.common_tab_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError(type);
    }

    /** The shown texts of the views under v, in order. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone adds nothing, and neither do any of its descendants, so
        // hidden headers or an empty-state view never show up in the expected lists.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the index among the rows currently laid out, not an adapter position; a row matches
     * when any one of its visible texts equals the URL exactly.
     */
    private static int position(ListView list, String url) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(url)) {
                return i;
            }
        }
        throw new AssertionError(url);
    }

    private static void tap(ListView list, String url) {
        int i = position(list, url);
        // The child index is passed as both position and id; this lines up with the adapter only
        // while the list is unscrolled and every row is on screen.
        list.performItemClick(list.getChildAt(i), i, i);
        TestUtil.drain();
    }

    private static boolean checked(ListView list, String url) {
        // A row counts as checked when its check view is in the selected state.
        return list.getChildAt(position(list, url)).findViewById(R.id.common_check).isSelected();
    }

    /** Waits past ActivityHelper.isFastClick, then taps. */
    private static void slowTap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        TestUtil.drain();
    }

    private void assertOpened(String url, int from) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start; a
        // second call for the same tap would get null.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("com.vc.browser.BrowserActivity.goto"));
        // A missing extra reads as 0, which differs from the expected source values 3 for history
        // and 1 for bookmarks, so an absent extra fails the check.
        assertEquals(from, started.getIntExtra("com.vc.browser.BrowserActivity.type.from", 0));
    }

    private static void writeBookmarks(String json) throws Exception {
        // Overwrites the bookmark file in place; it has to run before open so that the screen
        // loads the new content.
        try (FileWriter out = new FileWriter(BookmarkManager.getInstance().getBookmarkFilePath())) {
            out.write(json);
        }
    }

    private static List<String> storedHistory() {
        List<String> urls = new ArrayList<>();
        // The callback fills the list asynchronously, so the list is only complete after the drain
        // below; at most 10 records are asked for.
        HistoryManager.getInstance().queryHistoryAsync(10, records -> {
            for (HistoryRecord r : records) {
                urls.add(r.url);
            }
        });
        TestUtil.drain();
        return urls;
    }

    @Test
    public void opensOnHistoryByDayOrOnBookmarksAndRowsOpenTheBrowser() throws Exception {
        // Added through the manager with the current time, so this visit falls under Today.
        HistoryManager.getInstance().addHistoryAsync("http://t.com", "T", 1);
        TestUtil.drain();
        // Two rows are written straight into the table with chosen timestamps: the last second of
        // yesterday tests the Yesterday boundary, and a fixed old date lands under Earlier.
        // LocalDate prints as year-month-day, so the built string has the same shape as the fixed
        // one.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("history.db").getPath(), null, 0);
        db.execSQL("INSERT INTO history_main(url, title, src, ts) VALUES(?, ?, 1, ?)",
                new Object[]{"http://y.com", "Y", LocalDate.now().minusDays(1) + " 23:59:59"});
        db.execSQL("INSERT INTO history_main(url, title, src, ts) VALUES(?, ?, 1, ?)",
                new Object[]{"http://e.com", "E", "2020-01-01 12:00:00"});
        db.close();

        open(null);
        ListView history = list(0);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.common_tab_pager)).getCurrentItem());
        // Each day header comes before its rows, and every row gives its title and then its URL.
        assertEquals(Arrays.asList("Today", "T", "http://t.com", "Yesterday", "Y", "http://y.com",
                "Earlier", "E", "http://e.com"), texts(history));
        tap(history, "http://y.com");
        // A history row starts the browser with source value 3.
        assertOpened("http://y.com", 3);

        writeBookmarks("[{\"title\":\"A\",\"url\":\"http://a.com\"}]");
        // A second screen is opened on top of the first; activity now points at it, and both are
        // destroyed in tearDown.
        open(1);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.common_tab_pager)).getCurrentItem());
        tap(list(1), "http://a.com");
        assertOpened("http://a.com", 1);
    }

    @Test
    public void historyEditModeChecksAndDeletes() throws Exception {
        open(null);
        View setting = activity.findViewById(R.id.common_tv_setting);
        // The edit button starts disabled while history is empty and becomes enabled below once
        // visits arrive, with no reopening, because the screen follows the manager's updates.
        assertFalse(setting.isEnabled());
        assertEquals(View.VISIBLE, find(HistoryView.class).findViewById(R.id.view_empty).getVisibility());

        HistoryManager.getInstance().addHistoryAsync("http://a.com", "A", 1);
        HistoryManager.getInstance().addHistoryAsync("http://b.com", "B", 1);
        TestUtil.drain();
        assertTrue(setting.isEnabled());
        ListView history = list(0);
        View bottomBar = find(HistoryView.class).findViewById(R.id.bottom_bar);
        assertEquals(View.GONE, bottomBar.getVisibility());

        int a = position(history, "http://a.com");
        // The long-click listener is called directly; it enters edit mode, shows the bottom bar
        // and checks only the pressed row.
        history.getOnItemLongClickListener().onItemLongClick(history, history.getChildAt(a), a, a);
        TestUtil.drain();
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(checked(history, "http://a.com"));
        assertFalse(checked(history, "http://b.com"));

        View checkAll = bottomBar.findViewById(R.id.common_ll_check_all);
        // Check-all toggles: the first click checks every row and the second clears them all.
        checkAll.performClick();
        TestUtil.drain();
        assertTrue(checked(history, "http://a.com") && checked(history, "http://b.com"));
        checkAll.performClick();
        TestUtil.drain();
        assertFalse(checked(history, "http://a.com") || checked(history, "http://b.com"));

        View delete = bottomBar.findViewById(R.id.common_btn_delete);
        // With nothing checked, delete shows a toast and opens no confirmation dialog.
        slowTap(delete);
        assertEquals(activity.getString(R.string.delete_not_select), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // In edit mode a row tap toggles its check instead of opening the browser.
        tap(history, "http://a.com");
        slowTap(delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.drain();
        // Confirming removes the row from the database as well as from the list, and edit mode
        // ends, hiding the bottom bar.
        assertEquals(Arrays.asList("http://b.com"), storedHistory());
        assertEquals(Arrays.asList("Today", "B", "http://b.com"), texts(history));
        assertEquals(View.GONE, bottomBar.getVisibility());
    }

    @Test
    public void bookmarksPageDeletesTheCheckedOnesFromTheFile() throws Exception {
        writeBookmarks("[{\"title\":\"A\",\"url\":\"http://a.com\"},{\"title\":\"B\",\"url\":\"http://b.com\"}]");
        open(1);
        ListView bookmarks = list(1);
        assertEquals(Arrays.asList("A", "http://a.com", "B", "http://b.com"), texts(bookmarks));

        // The edit button acts on the page currently shown, here the bookmark page.
        activity.findViewById(R.id.common_tv_setting).performClick();
        TestUtil.drain();
        tap(bookmarks, "http://b.com");
        assertTrue(checked(bookmarks, "http://b.com"));
        slowTap(find(BookmarkView.class).findViewById(R.id.common_btn_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.drain();

        assertEquals(Arrays.asList("A", "http://a.com"), texts(bookmarks));
        List<String> left = new ArrayList<>();
        // Read back through the manager to show that the deletion was saved, not only removed from
        // the list.
        for (Site site : BookmarkManager.getInstance().getAllBookmarks()) {
            left.add(site.url);
        }
        assertEquals(Arrays.asList("http://a.com"), left);
    }
}
