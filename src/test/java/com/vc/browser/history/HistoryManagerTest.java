/*
 * Tests the HistoryManager singleton through its asynchronous calls: each helper issues a query
 * with a callback that collects into a list and drains before returning it. setUp registers a
 * listener that records every integer the manager reports, so tests compare the order and values
 * of notifications. Cases cover visit ordering and private mode, often-visited counts, deletes and
 * clears, titles and sites, row trimming, the native history query and adding a listener while
 * others are being told.
 */
package com.vc.browser.history;

import android.content.Context;

import com.vc.browser.TestUtil;
import com.vc.browser.jni.NativeManager;
import com.vc.browser.manager.AppSettings;
import com.vc.browser.vclibrary.bean.Site;
import com.vc.business.search.model.SearchSuggestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private HistoryManager manager;
    /**
     * The values the manager reports, in order; they are compared as plain numbers.
     */
    private final List<Integer> heard = new ArrayList<>();

    @Before
    public void setUp() {
        manager = HistoryManager.getInstance();
        manager.addListener(heard::add);
        TestUtil.drain();
    }

    private List<HistoryRecord> history(int limit, boolean oneRowPerUrl) {
        final List<HistoryRecord> out = new ArrayList<>();
        // oneRowPerUrl true collapses repeat visits to one record per URL; false returns every
        // visit.
        manager.queryHistoryAsync(limit, out::addAll, oneRowPerUrl);
        TestUtil.drain();
        return out;
    }

    private List<OftenHistoryItem> often() {
        final List<OftenHistoryItem> out = new ArrayList<>();
        manager.queryOftenAsync(10, out::addAll);
        TestUtil.drain();
        return out;
    }

    private static List<String> urls(List<HistoryRecord> records) {
        List<String> urls = new ArrayList<>();
        for (HistoryRecord r : records) {
            urls.add(r.url);
        }
        return urls;
    }

    @Test
    public void visitsComeBackNewestFirstOncePerUrlAndNotInPrivateMode() throws Exception {
        manager.addHistoryAsync("http://a.com", "A", 1);
        manager.addHistoryAsync("http://a.com", "A", 1);
        TestUtil.drain();
        // Waits past one second so b gets a later timestamp than the two a visits and sorts first.
        Thread.sleep(1100);
        manager.addHistoryAsync("http://b.com", "B", 1);
        TestUtil.drain();
        assertEquals(Arrays.asList("http://b.com", "http://a.com"), urls(history(10, true)));
        // Without collapsing, the three visits (a, a, b) come back as three records.
        assertEquals(3, history(10, false).size());

        // commit writes synchronously, so private mode is on before the next add runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("private_mode", true).commit();
        manager.addHistoryAsync("http://c.com", "C", 1);
        manager.addOftenAsync("http://c.com", "C");
        TestUtil.drain();
        // In private mode the visit and the often entry are both dropped, leaving 3 records and no
        // often rows.
        assertEquals(3, history(10, false).size());
        assertTrue(often().isEmpty());
    }

    @Test
    public void oftenCountsRepeatVisitsAndRanksSinceLastSync() {
        // A trailing slash and a difference in case still count as one URL: the first form seen is
        // kept and its count becomes 2.
        manager.addOftenAsync("http://a.com/", "A");
        manager.addOftenAsync("HTTP://A.COM", "A");
        manager.addOftenAsync("http://b.com", "B");
        TestUtil.drain();
        List<OftenHistoryItem> ranked = often();
        assertEquals(2, ranked.size());
        assertEquals("http://a.com/", ranked.get(0).getUrl());
        assertEquals(2, ranked.get(0).getCount());

        // After syncOftenCounts the ranking uses visits made since the sync, so b's one new visit
        // ranks it above a, which has none.
        manager.syncOftenCounts();
        manager.addOftenAsync("http://b.com", "B");
        TestUtil.drain();
        assertEquals("http://b.com", often().get(0).getUrl());
    }

    @Test
    public void deletesAndClearsEmptyWhatTheyNameAndTellListeners() {
        manager.addHistoryAsync("http://a.com", "A", 1);
        manager.addHistoryAsync("http://b.com", "B", 2);
        manager.addOftenAsync("http://a.com", "A");
        manager.addOftenAsync("http://b.com", "B");
        TestUtil.drain();
        heard.clear();

        manager.deleteUrlsAsync(Arrays.asList("http://a.com"));
        TestUtil.drain();
        assertEquals(Arrays.asList("http://b.com"), urls(history(10, true)));
        assertEquals(1, often().size());
        // The single delete is reported by one notification with the value 24.
        assertEquals(Arrays.asList(24), heard);

        manager.addHistoryAsync("http://c.com", "C", 1);
        // b, added with 2 as its last argument, survives, while c, added with 1, is removed.
        manager.clearVisitedAsync();
        TestUtil.drain();
        assertEquals(Arrays.asList("http://b.com"), urls(history(10, true)));

        manager.addSearchAsync("term");
        TestUtil.drain();
        assertEquals(Arrays.asList("term"), manager.querySearch(10));
        heard.clear();
        manager.clearOftenAsync();
        manager.clearHistoryAsync();
        manager.clearSearchAsync();
        TestUtil.drain();
        assertTrue(often().isEmpty());
        assertTrue(history(10, true).isEmpty());
        assertTrue(manager.querySearch(10).isEmpty());
        // Each clear reports once, in the order the calls were made.
        assertEquals(Arrays.asList(25, 24, 24), heard);
    }

    @Test
    public void titlesAndSites() {
        manager.addHistoryAsync("http://a.com", "Site A", 1);
        TestUtil.drain();
        assertEquals("Site A", manager.resolveTitle("http://a.com"));
        // An unknown URL resolves to itself as its title.
        assertEquals("http://none.com", manager.resolveTitle("http://none.com"));

        List<Site> sites = manager.getSites(100, true);
        assertEquals(1, sites.size());
        assertEquals("Site A", sites.get(0).title);
        assertEquals("http://a.com", sites.get(0).url);
        assertTrue(sites.get(0).iconUrl.startsWith(RuntimeEnvironment.getApplication().getFilesDir() + "/icon/"));
    }

    @Test
    public void readingMoreThanAThousandRowsTrimsTheOldest() {
        // 1001 rows are added and read with a limit of 2000, so the limit does not cap the result;
        // only the 500 newest remain, keeping the last row and dropping the first.
        for (int i = 0; i < 1001; i++) {
            manager.addHistoryAsync("http://site" + i + ".com", "S", 1);
        }
        TestUtil.drain();
        List<String> left = urls(history(2000, false));
        assertEquals(500, left.size());
        assertTrue(left.contains("http://site1000.com"));
        assertTrue(!left.contains("http://site0.com"));
    }

    @Test
    public void nativeDataFollowsVisitsAndDeletes() {
        manager.addHistoryAsync("http://a.com", "Page A", 1);
        TestUtil.drain();
        // The lowercase term finds "Page A", so the native query does not depend on case.
        List<SearchSuggestion> found = NativeManager.queryHistory("page", 10);
        assertEquals(1, found.size());
        assertEquals("http://a.com", found.get(0).url);
        assertEquals("Page A", found.get(0).title);

        manager.deleteUrlsAsync(Arrays.asList("http://a.com"));
        TestUtil.drain();
        assertTrue(NativeManager.queryHistory("page", 10).isEmpty());
    }

    @Test
    public void aListenerAddedWhileListenersAreToldLeavesTheTellingWhole() throws Exception {
        // The first listener blocks inside a notification until the test has added a second
        // listener, so addListener runs while the manager is still telling listeners.
        final CountDownLatch telling = new CountDownLatch(1);
        final CountDownLatch added = new CountDownLatch(1);
        manager.addListener(what -> {
            telling.countDown();
            try {
                // The 5 second timeout lets a hang end instead of blocking the test forever.
                added.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        manager.addHistoryAsync("http://a.com", "Page A", 1);
        telling.await(5, TimeUnit.SECONDS);
        manager.addListener(what -> { });
        added.countDown();
        TestUtil.drain();
        // The native data is refreshed after every listener is told.
        assertEquals(1, NativeManager.queryHistory("page", 10).size());
    }
}
