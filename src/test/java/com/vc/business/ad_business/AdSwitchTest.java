/*
 * Runs AdManager.loadAdSwitch against an HttpServer at /adSwitch whose status and JSON body each
 * load sets, and checks which answers change AppSettings' ad and search-ad switches. The handler
 * requires the query adVersion=1 and counts each answer it sends. load waits for that count to
 * rise, then sleeps 300 ms so the app can handle the response.
 */
package com.vc.business.ad_business;

import com.sun.net.httpserver.HttpServer;
import com.vc.browser.TestUtil;
import com.vc.browser.manager.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * AdManager.loadAdSwitch against a local server at api_base_url (http://127.0.0.1:8089/).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {

    private HttpServer server;
    private final AtomicInteger served = new AtomicInteger();
    /**
     * Volatile because the server thread reads these fields after the test thread sets them.
     */
    private volatile int status;
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/adSwitch", exchange -> {
            assertEquals("adVersion=1", exchange.getRequestURI().getQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The body is sent with any status, so the 500 answer still carries valid-looking
            // JSON.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted only after close, so load resumes once the answer has been fully sent.
            served.incrementAndGet();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Loads the switch from an answer; waits for it to be served and handled. */
    private void load(int httpStatus, String version, boolean ads, boolean searchAds) throws Exception {
        status = httpStatus;
        answer = "{\"code\":0,\"data\":{\"adVersion\":\"" + version + "\",\"adSwitch\":" + ads
                + ",\"searchAdSwitch\":" + searchAds + "}}";
        int before = served.get();
        AdManager.getInstance().loadAdSwitch();
        TestUtil.waitFor(() -> served.get() > before);
        // A fixed pause rather than a wait, since some loads are expected to leave the settings
        // unchanged and there is nothing to wait for.
        Thread.sleep(300);
    }

    @Test
    public void storesTheSwitchOfVersionOneOnly() throws Exception {
        load(200, "1", true, false);
        TestUtil.waitFor(() -> AppSettings.getInstance().isAdSwitchOn());
        assertTrue(AppSettings.getInstance().isAdSwitchOn());
        assertFalse(AppSettings.getInstance().isSearchAdEnabled());

        // Version "2", status 500 and an empty version must all leave the first load's values in
        // place: ads on, search ads off.
        load(200, "2", false, true);
        load(500, "1", false, true);
        load(200, "", false, true);
        assertTrue(AppSettings.getInstance().isAdSwitchOn());
        assertFalse(AppSettings.getInstance().isSearchAdEnabled());

        // Only a version "1" answer with status 200 flips both switches.
        load(200, "1", false, true);
        TestUtil.waitFor(() -> AppSettings.getInstance().isSearchAdEnabled());
        assertFalse(AppSettings.getInstance().isAdSwitchOn());
        assertTrue(AppSettings.getInstance().isSearchAdEnabled());
    }
}
