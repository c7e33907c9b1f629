package com.vc.browser.homepage.customlogo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.activity.BrowserActivity;
import com.vc.browser.bookmark.BookmarkManager;
import com.vc.browser.history.HistoryManager;
import com.vc.browser.network.VolleyManager;
import com.vc.browser.utils.ConfigCache;
import com.vc.browser.utils.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-site screen, opened from the home's add tile, against a local server at api_base_url.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSiteTest {
    /**
     * Stays null until a bind succeeds, which is what ends the retry loop in setUp.
     */
    private HttpServer server;
    /**
     * Keyed exactly as the handler builds its key, e.g. "/recommend" or "/recommend?cid=31". A
     * concurrent map is used because the server thread reads it while the test thread writes it.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    /**
     * Request count per key, merged on the server thread. A test compares counts before and after
     * a step to prove a second show made no new request.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * One-shot gate for held /recommend requests. After countDown every later await returns at
     * once. JUnit builds a new instance per test, so each test starts with a closed latch.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    private volatile boolean holdRecommend;
    /**
     * Set only by openAddSite, so homeTiles, naviList, preview and previewWebView must be called
     * after it.
     */
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // api_base_url is http://127.0.0.1:8089/; wait while another run holds the port.
        for (int i = 0; server == null; i++) {
            try {
                // A backlog of 0 makes HttpServer use the system default.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
            } catch (BindException e) {
                // After 600 failed binds, about 60 seconds of 100 ms waits, the BindException
                // escapes and setUp fails.
                if (i == 600) throw e;
                Thread.sleep(100);
            }
        }
        // The context "/" matches every path, so this single handler serves recommend, classify
        // and icon requests alike.
        server.createContext("/", ex -> {
            // "?" and the query are added only when a query exists, so "/recommend" and
            // "/recommend?cid=31" are separate entries.
            String key = ex.getRequestURI().getPath()
                    + (ex.getRequestURI().getQuery() == null ? "" : "?" + ex.getRequestURI().getQuery());
            hits.merge(key, 1, Integer::sum);
            // Only the unfiltered /recommend is held, so category lists still answer at once. The
            // wait is capped at 20 s, and an interrupt is swallowed, so a response is always sent
            // afterwards.
            if (holdRecommend && key.equals("/recommend")) {
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            byte[] body = answers.get(key);
            // A length of -1 tells HttpExchange there is no body, so an unserved key gives an
            // empty 404 that the app sees as a failed request.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange on the 404 path too, where no body stream was opened.
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Frees any handler still parked in release.await before the server stops. stop(0) then
        // closes at once so the next test can bind port 8089.
        release.countDown();
        server.stop(0);
    }

    private void serve(String path, String json) {
        // Stored as bytes in the platform charset; the JSON used here is plain ASCII.
        answers.put(path, json.getBytes());
    }

    private static String site(long id, String title, String url, String iconUrl) {
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"url\":\"" + url + "\""
                + (iconUrl == null ? "" : ",\"iconUrl\":\"" + iconUrl + "\"") + "}";
    }

    /** Starts the browser and taps the add tile, the last tile of the home. */
    private CustomNaviView openAddSite() {
        // setup() runs the activity through create, start and resume, so the home tiles exist
        // before the click.
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.home_sites);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        return (CustomNaviView) activity.findViewById(R.id.site_navi);
    }

    /**
     * Keeps only RecommendItem children in view order, so a header or any other child of the list
     * is skipped.
     */
    private static List<RecommendItem> rows(ViewGroup list) {
        List<RecommendItem> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof RecommendItem) rows.add((RecommendItem) list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> titles(ViewGroup list) {
        List<String> titles = new ArrayList<>();
        for (RecommendItem row : rows(list)) {
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static RecommendItem row(ViewGroup list, String title) {
        for (RecommendItem row : rows(list)) {
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) return row;
        }
        // The message lists the titles that were present, so a failed lookup shows what the list
        // held.
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    private List<String> homeTiles() {
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.home_sites);
        List<String> titles = new ArrayList<>();
        // Every tile is read as a TextView, including the add tile, whose text is home_add_site.
        for (int i = 0; i < tiles.getChildCount(); i++) titles.add(((TextView) tiles.getChildAt(i)).getText().toString());
        return titles;
    }

    private NavigateListView naviList() {
        return (NavigateListView) activity.findViewById(R.id.navigate_list_root_id);
    }

    private PreviewView preview() {
        return (PreviewView) activity.findViewById(R.id.preview_site);
    }

    private WebView previewWebView() {
        ViewGroup container = (ViewGroup) preview().findViewById(R.id.web_container);
        // Gives null once the preview has removed its WebView, which is how the back step is
        // checked.
        return container.getChildCount() == 0 ? null : (WebView) container.getChildAt(0);
    }

    private static int volleyRequestsInFlight() {
        // The count lives in a one-element array because the lambda cannot assign to a local.
        final int[] count = {0};
        // The filter counts each request the queue holds and returns false, so nothing is
        // cancelled.
        VolleyManager.getInstance().getRequestQueue().cancelAll(request -> {
            count[0]++;
            return false;
        });
        return count[0];
    }

    @Test
    public void recommendedSitesShowCacheFirstAndAddToTheHomePageUpToTwenty() {
        // Seeds the cache with a single "Cached" site, so the list has something to show before
        // any network answer.
        ConfigCache.getInstance(RuntimeEnvironment.getApplication())
                .put("RecommendListJSONArray", "[" + site(9, "Cached", "http://cached.example/", null) + "]");
        serve("/recommend", "[" + site(1, "Alpha", "http://alpha.example/", null) + ","
                + site(2, "Beta", "http://beta.example/", null) + "]");
        // With 19 custom sites already stored, one more add reaches the limit of 20 that this test
        // probes.
        for (int i = 0; i < 19; i++) CustomLogoManager.getInstance().add(100 + i, "S" + i, "http://s" + i + ".example/");
        holdRecommend = true;
        CustomNaviView navi = openAddSite();
        final RecommendView list = navi.recommendView;
        // While /recommend is held, only the cache can fill the list.
        TestUtil.waitFor(() -> titles(list).equals(Arrays.asList("Cached")));
        assertEquals(Arrays.asList("Cached"), titles(list));
        release.countDown();
        TestUtil.drain();
        // The fetched list replaces the cached one rather than being appended to it.
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(list));

        row(list, "Alpha").findViewById(R.id.item_add_status).performClick();
        // 19 stored sites plus Alpha gives 20.
        assertEquals(20, CustomLogoManager.getInstance().getCount());
        assertTrue(CustomLogoManager.getInstance().contains("http://alpha.example/"));
        row(list, "Beta").findViewById(R.id.item_add_status).performClick();
        // At 20, the add is refused with the custom_nomore toast and Beta is not stored.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.custom_nomore), ShadowToast.getTextOfLatestToast());
        assertFalse(CustomLogoManager.getInstance().contains("http://beta.example/"));
        // Tapping the add status of a site that is already added opens its preview instead of
        // adding it again, so the count stays at 20.
        row(list, "Alpha").findViewById(R.id.item_add_status).performClick();
        assertEquals(View.VISIBLE, preview().getVisibility());
        assertEquals("http://alpha.example/", shadowOf(previewWebView()).getLastLoadedUrl());
        assertEquals(20, CustomLogoManager.getInstance().getCount());

        navi.findViewById(R.id.common_img_back).performClick();
        assertEquals(View.GONE, navi.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home).getVisibility());
        // The 19 earlier sites fill indices 0 to 18, so the newly added Alpha is at index 19.
        assertEquals("Alpha", homeTiles().get(19));
        ((ViewGroup) activity.findViewById(R.id.home_sites)).getChildAt(19).performClick();
        assertEquals("http://alpha.example/", shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aCategoryOpensItsSitesInTheListWhoseBackHidesIt() {
        // /recommend is not served here, so the main list gets a 404; only category 31's list is
        // answered.
        serve("/classify", "[{\"id\":31,\"title\":\"Video\"},{\"id\":33,\"title\":\"News\"}]");
        serve("/recommend?cid=31", "[" + site(5, "Clips", "http://clips.example/", null) + "]");
        openAddSite();
        TestUtil.drain();
        ClassifyView grid = (ClassifyView) activity.findViewById(R.id.list_category);
        List<String> categories = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            categories.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("Video", "News"), categories);

        // The first cell is Video, id 31, whose click requests "/recommend?cid=31".
        grid.getChildAt(0).performClick();
        TestUtil.drain();
        assertEquals(View.VISIBLE, naviList().getVisibility());
        assertEquals("Video", ((TextView) naviList().findViewById(R.id.common_tv_title)).getText().toString());
        assertEquals(Arrays.asList("Clips"), titles((ViewGroup) naviList().findViewById(R.id.recommend_list)));
        naviList().findViewById(R.id.common_img_back).performClick();
        assertEquals(View.GONE, naviList().getVisibility());
    }

    @Test
    public void backClosesThePreviewTheListAndTheAddSiteScreenThenLeaves() {
        serve("/classify", "[{\"id\":31,\"title\":\"Video\"}]");
        serve("/recommend?cid=31", "[" + site(5, "Clips", "http://clips.example/", null) + "]");
        CustomNaviView navi = openAddSite();
        TestUtil.drain();
        ((ViewGroup) activity.findViewById(R.id.list_category)).getChildAt(0).performClick();
        TestUtil.drain();
        RecommendItem clips = row((ViewGroup) naviList().findViewById(R.id.recommend_list), "Clips");
        // Adds Clips before opening its preview, so after leaving it shows as a home tile.
        clips.findViewById(R.id.item_add_status).performClick();
        clips.performClick();
        assertEquals(View.VISIBLE, preview().getVisibility());

        // Each back closes only the topmost layer: first the preview, then the navigate list, then
        // the add-site screen. Only the fourth back finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, preview().getVisibility());
        assertEquals(View.VISIBLE, naviList().getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, naviList().getVisibility());
        assertEquals(View.VISIBLE, navi.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, navi.getVisibility());
        // The home then holds the one added site followed by the add tile.
        assertEquals(Arrays.asList("Clips", activity.getString(R.string.home_add_site)), homeTiles());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerListsHistoryAndBookmarksAndSavesATypedSite() throws Exception {
        HistoryManager.getInstance().addHistoryAsync("http://visited.example/", "Visited page", 1);
        // The drain lets the async history write land before the screen reads the history.
        TestUtil.drain();
        // Writes the bookmark JSON file at the manager's own path before the screen opens, so the
        // bookmark list reads it.
        try (OutputStream out = new FileOutputStream(BookmarkManager.getInstance().getBookmarkFilePath())) {
            out.write("[{\"title\":\"Saved page\",\"url\":\"http://saved.example/\"}]".getBytes());
        }
        CustomNaviView navi = openAddSite();
        TestUtil.drain();
        View header = navi.recommendView.getHeaderView();
        header.findViewById(R.id.label_history).performClick();
        TestUtil.drain();
        assertEquals(View.VISIBLE, naviList().getVisibility());
        // Checks only that the visited page is among the rows, not that it is the only one.
        assertTrue(titles((ViewGroup) naviList().findViewById(R.id.recommend_list)).contains("Visited page"));
        naviList().findViewById(R.id.common_img_back).performClick();
        header.findViewById(R.id.label_bookmark).performClick();
        TestUtil.drain();
        assertEquals(View.VISIBLE, naviList().getVisibility());
        assertEquals(Arrays.asList("Saved page"), titles((ViewGroup) naviList().findViewById(R.id.recommend_list)));
        naviList().findViewById(R.id.common_img_back).performClick();

        header.findViewById(R.id.label_custom).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.btnPositive);
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.bookmark_name)).setText("Mine");
        // A name alone does not enable saving; both fields must be filled.
        assertFalse(save.isEnabled());
        ((EditText) dialog.findViewById(R.id.bookmark_address)).setText("http://mine.example/");
        assertTrue(save.isEnabled());
        save.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(CustomLogoManager.getInstance().contains("http://mine.example/"));
        navi.findViewById(R.id.common_img_back).performClick();
        // The typed site becomes the first tile, ahead of the add tile.
        assertEquals(Arrays.asList("Mine", activity.getString(R.string.home_add_site)), homeTiles());
    }

    @Test
    public void aRowOpensItsPreviewAndBackFreesTheWebView() {
        serve("/recommend", "[" + site(1, "Alpha", "http://alpha.example/", null) + "]");
        CustomNaviView navi = openAddSite();
        TestUtil.drain();
        // Tapping the row itself, not its add status, opens the preview.
        row(navi.recommendView, "Alpha").performClick();
        assertEquals(View.VISIBLE, preview().getVisibility());
        // The WebView is kept in a local so its shadow can still be checked after the preview
        // removes it.
        WebView webView = previewWebView();
        assertEquals("http://alpha.example/", shadowOf(webView).getLastLoadedUrl());
        preview().findViewById(R.id.common_img_back).performClick();
        assertEquals(View.GONE, preview().getVisibility());
        assertEquals(null, previewWebView());
        // Back both removes the WebView from its container and destroys it.
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void aFetchedSiteIconIsReadFromTheIconCacheAfterwards() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Raw PNG bytes are put straight into answers, since serve only takes a string.
        answers.put("/icon/a.png", png.toByteArray());
        String iconUrl = "http://127.0.0.1:8089/icon/a.png";
        serve("/recommend", "[" + site(1, "Alpha", "http://alpha.example/", iconUrl) + "]");
        // The icon cache file is found by hashing the icon URL, and its existence is what the wait
        // below polls for.
        final File cached = new File(IconPathUtil.getPath(HashUtil.hash(iconUrl)));
        CustomNaviView navi = openAddSite();
        // Both fills of the list on the first show (refresh, then setSource) may ask for the icon
        // before the first answer is kept; wait until Volley holds no request.
        TestUtil.waitFor(() -> cached.exists() && volleyRequestsInFlight() == 0);
        TestUtil.drain();
        // Counts fetches from the first show; it may be more than 1.
        Integer fetched = hits.get("/icon/a.png");
        assertTrue(cached.exists() && fetched >= 1);

        navi.findViewById(R.id.common_img_back).performClick();
        ((ViewGroup) activity.findViewById(R.id.home_sites)).getChildAt(0).performClick();
        TestUtil.drain();
        ImageView icon = (ImageView) row(navi.recommendView, "Alpha").findViewById(R.id.image_preview);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // An unchanged hit count shows the second show took the icon from the cache file and not
        // from the server.
        assertEquals(fetched, hits.get("/icon/a.png"));
    }
}
