/*
 * Drives BrowserActivity's search frame through its views under Robolectric: opening it from the
 * address bar, typing, the search button and keyboard action, the often-visited list, history and
 * past-search suggestions, the engine dialog and the quick input keys. Preferences are cleared
 * before every test. Helpers follow each user action with drains, so worker queries and their
 * main-thread results have landed before asserting. Loaded URLs are read from the shadow WebView,
 * which records them without fetching.
 */
package com.vc.browser.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.history.OftenHistoryAdapter;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.view.SearchSuggestionView;
import com.vc.business.search.view.QuickInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search frame as the user drives it from the main screen's address bar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSearchTest {

    /**
     * Built once per test on the first open and reused by later opens, so a test can close and
     * reopen the frame on the same screen.
     */
    private BrowserActivity activity;
    private EditText box;

    @Before
    public void setUp() {
        // Clearing the shared preferences file returns the engine choice, the suggestion switch
        // and the stored engines to their defaults before each test.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private void open() {
        if (activity == null) {
            activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        }
        // The address bar's click opens the frame; the drain lets its asynchronous setup finish
        // before the box is looked up.
        activity.addressBar.performClick();
        TestUtil.drain();
        box = (EditText) activity.findViewById(R.id.edit_text);
    }

    private void type(String text) {
        // Setting the text is enough to start the result query, and settle waits for it.
        box.setText(text);
        settle();
    }

    /**
     * Runs TestUtil.drain twice, which allows four worker and main looper rounds for chained work.
     */
    private static void settle() {
        TestUtil.drain();
        TestUtil.drain();
    }

    /**
     * The button's label tells whether the frame will search, go or cancel.
     */
    private String button() {
        return ((TextView) activity.findViewById(R.id.btn_search)).getText().toString();
    }

    private String loaded() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private boolean frameShown() {
        return activity.searchFrame.getVisibility() == View.VISIBLE;
    }

    @Test
    public void wordsAreSearchedWithTheCurrentEngineAndRecorded() {
        open();
        // Plain words with a space count as a search, so the button reads Search and the URL
        // encodes the space as a plus.
        type("cheap flights");
        assertEquals("Search", button());
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("https://www.google.com/search?q=cheap+flights", loaded());
        assertTrue(!frameShown());
        TestUtil.drain();
        // The search is stored asynchronously, hence the drain before querying it.
        assertEquals(Arrays.asList("cheap flights"), HistoryManager.getInstance().querySearch(10));

        open();
        // Whitespace only is treated as empty: a toast appears and the frame stays open.
        type("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.edittext_empty_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(frameShown());
        type("news");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://www.google.com/search?q=news", loaded());
    }

    @Test
    public void addressesAreLoadedAndTheCurrentPageCancels() {
        open();
        assertTrue(activity.addressBar.getVisibility() != View.VISIBLE);
        type("example.com/a b");
        assertEquals("Go", button());
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("http://example.com/ab", loaded());
        assertTrue(!frameShown());
        assertEquals(View.VISIBLE, activity.addressBar.getVisibility());

        // Reopening fills the box with the current page URL; with that text unchanged the button
        // offers Cancel, which closes the frame without loading again.
        open();
        assertEquals("http://example.com/ab", box.getText().toString());
        assertEquals("Cancel", button());
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(!frameShown());
        assertEquals(View.VISIBLE, activity.addressBar.getVisibility());
        assertEquals("http://example.com/ab", loaded());
    }

    @Test
    public void backClosesTheFrameAndShowsTheAddressBar() {
        open();
        // Back while the frame is open only closes the frame; the activity does not finish.
        activity.onBackPressed();
        assertTrue(!frameShown());
        assertEquals(View.VISIBLE, activity.addressBar.getVisibility());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void oftenVisitedListOpensFillsAndClears() {
        // a.com is added twice, yet the list holds two rows, with A first.
        HistoryManager.getInstance().addOftenAsync("http://b.com", "B");
        HistoryManager.getInstance().addOftenAsync("http://a.com", "A");
        HistoryManager.getInstance().addOftenAsync("http://a.com", "A");
        TestUtil.drain();
        open();
        ListView list = (ListView) activity.findViewById(R.id.often_history_listview);
        OftenHistoryAdapter adapter = (OftenHistoryAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("A", ((TextView) row.findViewById(R.id.often_title)).getText().toString());
        // The row's fill button puts its URL into the box.
        row.findViewById(R.id.often_fill).performClick();
        assertEquals("http://a.com", box.getText().toString());

        // The box is emptied first, then row 1, b.com, is clicked, which loads it.
        type("");
        list.performItemClick(null, 1, 1);
        assertEquals("http://b.com", loaded());

        open();
        // Clear asks for confirmation; the dialog's positive button wipes the list, after which
        // the clear button is hidden.
        activity.findViewById(R.id.tv_clear).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, adapter.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_clear).getVisibility());
    }

    @Test
    public void typedTextListsVisitedPagesAndPastSearches() {
        HistoryManager.getInstance().addHistoryAsync("http://daily.example.com", "Daily News", 1);
        HistoryManager.getInstance().addHistoryAsync("http://other.org", "Other", 1);
        // Two visited pages and two past searches; only the entries holding news should match.
        HistoryManager.getInstance().addSearchAsync("news today");
        HistoryManager.getInstance().addSearchAsync("weather");
        TestUtil.drain();
        open();
        type("news");
        ViewGroup results = (ViewGroup) activity.findViewById(R.id.search_result_view);
        // Child 0 of the result view is the suggestion view and child 1 is the list, matching the
        // index 0 insertion in SearchResultView.
        ListView list = (ListView) results.getChildAt(1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        TestUtil.drain();
        TextView title = (TextView) row.findViewById(R.id.common_tv_title);
        assertEquals("Daily News", title.getText().toString());
        // The bold span starts at 6, the offset of News in Daily News, so the typed text is
        // highlighted where it occurs.
        StyleSpan[] bold = ((Spanned) title.getText()).getSpans(0, 10, StyleSpan.class);
        assertEquals(6, ((Spanned) title.getText()).getSpanStart(bold[0]));

        // The right icon fills the box with the row URL, while tapping the row itself loads it.
        row.findViewById(R.id.common_img_right).performClick();
        assertEquals("http://daily.example.com", box.getText().toString());
        row.performClick();
        assertEquals("http://daily.example.com", loaded());

        open();
        // Upper case still matches the stored "news today", so past-search suggestions ignore
        // case; clicking one searches it.
        type("NEWS");
        SearchSuggestionView suggestions = (SearchSuggestionView) results.getChildAt(0);
        assertEquals(1, suggestions.getChildCount());
        assertEquals("news today", ((TextView) suggestions.getChildAt(0)).getText().toString());
        suggestions.getChildAt(0).performClick();
        assertEquals("https://www.google.com/search?q=news+today", loaded());

        // With search_suggestion off, the suggestion view is not added on the next open.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("search_suggestion", false).commit();
        open();
        type("news");
        assertNull(suggestions.getParent());
    }

    @Test
    public void engineDialogListsDefaultEnginesAndStoresThePick() {
        open();
        activity.findViewById(R.id.search_engine_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.engine_list);
        // With nothing stored, three default engines are listed and the first is checked.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Google", ((TextView) first.findViewById(R.id.engine_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_check).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, second.findViewById(R.id.iv_check).getVisibility());
        list.performItemClick(second, 1, 1);
        // Picking row 1 stores index 1 and closes the dialog; the next search then uses that
        // engine's URL.
        assertEquals(1, AppSettings.getInstance().getSearchEngineIndex());
        assertTrue(!dialog.isShowing());

        type("tea");
        activity.findViewById(R.id.btn_search).performClick();
        assertEquals("https://www.bing.com/search?q=tea", loaded());
    }

    @Test
    public void storedEnginesAreListedAndThePickSetsItsIcon() throws Exception {
        // A local server on a free port serves a 1 pixel PNG for any path and a 2 pixel one for
        // /two.png, so the icon's width shows which picture was loaded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int size = exchange.getRequestURI().getPath().equals("/two.png") ? 2 : 1;
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
                exchange.sendResponseHeaders(200, png.size());
                exchange.getResponseBody().write(png.toByteArray());
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Stored engines replace the defaults; the first stored name is displayed in a different
        // case, while seek is shown as stored.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("search_engine_json", "{\"dataList\":["
                        + "{\"engineName\":\"BING\",\"enginePic\":\"" + base + "/one.png\",\"engineUrl\":\"http://bing.test/?q=\",\"sort\":1},"
                        + "{\"engineName\":\"seek\",\"enginePic\":\"" + base + "/two.png\",\"engineUrl\":\"http://seek.test/?q=\",\"sort\":2}]}")
                .commit();
        try {
            open();
            activity.findViewById(R.id.search_engine_icon).performClick();
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.engine_list);
            assertEquals(2, list.getAdapter().getCount());
            View second = list.getAdapter().getView(1, null, list);
            assertEquals("Bing", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.engine_name)).getText().toString());
            assertEquals("seek", ((TextView) second.findViewById(R.id.engine_name)).getText().toString());
            list.performItemClick(second, 1, 1);
            final ImageView icon = (ImageView) activity.findViewById(R.id.search_engine_icon);
            // The icon loads asynchronously, so the looper is run until a bitmap arrives; a width
            // of 2 proves it is the picked engine's picture.
            TestUtil.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
            assertEquals(2, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            type("tea");
            activity.findViewById(R.id.btn_search).performClick();
            assertEquals("http://seek.test/?q=tea", loaded());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }

    @Test
    public void quickInputKeysInsertAtTheCursor() {
        open();
        View keys = activity.findViewById(R.id.quick_input_view);
        type("example.org");
        // Selecting "org" (offsets 8 to 11) and pressing the com key replaces the selection; www
        // then goes in at offset 0 and the slash at the end.
        box.setSelection(8, 11);
        keys.findViewById(R.id.com).performClick();
        assertEquals("example.com", box.getText().toString());
        box.setSelection(0);
        keys.findViewById(R.id.www).performClick();
        box.setSelection(box.length());
        keys.findViewById(R.id.slash).performClick();
        assertEquals("www.example.com/", box.getText().toString());

        // A press lifted over no key clicks nothing and lets the key go.
        ((QuickInputView) keys).show();
        // The bar gets 100 ms of main looper time so it is laid out and has widths before touches
        // are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View www = keys.findViewById(R.id.www);
        View touch = keys.findViewById(R.id.touch_view);
        // The touch x for www's centre is the left layout's width plus www's own x and half its
        // width.
        float x = keys.findViewById(R.id.left_layout).getWidth() + www.getX() + www.getWidth() / 2f;
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        assertTrue(www.isPressed());
        // Lifting at x -1, outside every key, releases the pressed key and inserts nothing.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, 1, 0));
        assertFalse(www.isPressed());
        assertEquals("www.example.com/", box.getText().toString());
    }
}
