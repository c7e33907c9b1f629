/*
 * Tests the video download dialog end to end against a local HttpServer that answers both the page
 * fetch and the parse request, which reach it because the JVM proxy properties point at it. open
 * starts the server, sets the proxy, launches the dialog with a DownloadInfo holding the page URL
 * and waits until the parsing label is gone. Tests then check which resolution and format buttons
 * are enabled or highlighted, click them, and inspect the single request recorded by the
 * DownloadManager shadow. The proxy properties seen at construction are restored, and the server
 * stopped, in tearDown.
 */
package com.vc.browser.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vc.browser.R;
import com.vc.browser.TestUtil;
import com.vc.browser.activity.DialogToastActivity;
import com.vc.browser.bean.DownloadInfo;
import com.vc.browser.manager.DirectoryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialog fetches the page and posts it to the parse service; both are reached through a local
 * server set as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoDialogTest {

    private static final String PAGE_URL = "http://www.youtube.com/watch?v=abc";
    /**
     * The title contains a slash, which the saved file names below turn into an underscore.
     */
    private static final String PAGE = "<html><title>Cats / Dogs</title>" + "x".repeat(300) + "</html>";
    /**
     * Resolutions are given as width*height; the 480 entry is WEBM only and the test expects 480P
     * to stay disabled, and the last entry is the only audio stream.
     */
    private static final String STREAMS = "{\"source\":\"youtube\",\"url\":\"" + PAGE_URL + "\","
            + "\"title\":\"Cats / Dogs\",\"V\":["
            + "{\"itag\":\"17\",\"resolution\":\"176*144\",\"container\":\"MP4\",\"U\":\"http://media.test/144.mp4\"},"
            + "{\"itag\":\"5\",\"resolution\":\"320*240\",\"container\":\"FLV\",\"U\":\"http://media.test/240.flv\"},"
            + "{\"itag\":\"18\",\"resolution\":\"640*360\",\"container\":\"MP4\",\"U\":\"http://media.test/360.mp4\"},"
            + "{\"itag\":\"34\",\"resolution\":\"640*360\",\"container\":\"FLV\",\"U\":\"http://media.test/360.flv\"},"
            + "{\"itag\":\"43\",\"resolution\":\"854*480\",\"container\":\"WEBM\",\"U\":\"http://media.test/480.webm\"},"
            + "{\"itag\":\"140\",\"resolution\":\"audio\",\"container\":\"DASH AUDIO\",\"U\":\"http://media.test/a.m4a\"}]}";

    /**
     * Captured when the test instance is built, before open overwrites them, so tearDown can put
     * back the earlier values.
     */
    private final String proxyHost = System.getProperty("http.proxyHost");
    private final String proxyPort = System.getProperty("http.proxyPort");
    private HttpServer server;
    private DownloadVideoDialog dialog;

    @After
    public void tearDown() {
        restore("http.proxyHost", proxyHost);
        restore("http.proxyPort", proxyPort);
        // server stays null when a test fails before open creates it.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void restore(String key, String value) {
        // A null value means the property was unset; System.setProperty rejects null, so the key
        // is cleared instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /**
     * Serves the page (an error when null) and the parse answer, given only for the page sent compressed.
     */
    private void open(final String page, final String answer) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", (HttpExchange ex) -> {
            String body = null;
            // Requests go through the proxy with absolute URIs, so the host part tells the parse
            // service request apart from the page fetch.
            if ("vpvc.flvcd.com".equals(ex.getRequestURI().getHost())) {
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // The form is "zipcontent=" followed by URL-encoded Base64 of the deflated page;
                // the steps undo that in reverse order: drop the key, URL-decode, Base64-decode
                // with default flags, then inflate.
                byte[] zipped = Base64.decode(URLDecoder.decode(form.substring("zipcontent=".length()), "UTF-8"), 0);
                InputStream in = new InflaterInputStream(new ByteArrayInputStream(zipped));
                // The answer is sent only when the inflated body equals the page exactly; any
                // other body gives null and therefore an error status.
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).equals(page) ? answer : null;
            } else if (PAGE_URL.equals(ex.getRequestURI().toString())) {
                body = page;
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body, so a null body becomes an empty
            // 500 response.
            ex.sendResponseHeaders(body == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set after start so the port is known, and before the dialog launches so its requests go
        // through the server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        DownloadInfo info = new DownloadInfo();
        info.setPageUrl(PAGE_URL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadVideoDialog.class)
                .putExtra("DownloadInfo", info);
        dialog = Robolectric.buildActivity(DownloadVideoDialog.class, intent).setup().get();
        TestUtil.waitFor(() -> view(R.id.tv_parsing).getVisibility() == View.GONE);
        // Repeated as an assertion so that a wait which ended without the label going away still
        // fails the test.
        assertEquals(View.GONE, view(R.id.tv_parsing).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) dialog.findViewById(id);
    }

    private void click(int id) {
        // Checking enabled first makes a click on a disabled button fail the test instead of doing
        // nothing silently.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        // The condition is already true, so this only gives pending work the chance to run that
        // waitFor allows before its first check.
        TestUtil.waitFor(() -> true);
    }

    private boolean isChosen(int id) {
        // A button counts as chosen when its text colour equals the selected colour resource.
        return ((TextView) view(id)).getCurrentTextColor()
                == dialog.getResources().getColor(R.color.dialog_video_text_selected);
    }

    private DownloadManager.Request enqueued() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // Exactly one enqueued download is required, so a double enqueue also fails.
        assertEquals(1, shadow.getRequestCount());
        return shadow.getRequest(0);
    }

    @Test
    public void videoTabOffersServedResolutionsAndDownloadsTheChosenStream() throws Exception {
        open(PAGE, STREAMS);

        assertEquals(View.VISIBLE, view(R.id.ll_parsing_success_video).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_parsing_success_audio).getVisibility());
        int[] on = {R.id.resolution_144p, R.id.resolution_240p, R.id.resolution_360p};
        int[] off = {R.id.resolution_480p, R.id.resolution_720p, R.id.resolution_1280p};
        for (int i = 0; i < 3; i++) {
            assertTrue(view(on[i]).isEnabled());
            assertFalse(view(off[i]).isEnabled());
        }
        assertEquals("144P", ((TextView) view(R.id.resolution_144p)).getText().toString());
        // 144P is picked first with MP4, its only container, so FLV stays disabled until a
        // resolution that offers FLV is picked.
        assertTrue(isChosen(R.id.resolution_144p));
        assertTrue(isChosen(R.id.format_mp4));
        assertFalse(view(R.id.format_flv).isEnabled());

        // 360P has both MP4 and FLV streams, which is why the FLV button can be clicked next.
        click(R.id.resolution_360p);
        assertTrue(isChosen(R.id.resolution_360p));
        assertFalse(isChosen(R.id.resolution_144p));
        click(R.id.format_flv);
        click(R.id.video_btn_right);

        DownloadManager.Request request = enqueued();
        assertEquals("http://media.test/360.flv", shadowOf(request).getUri().toString());
        assertEquals("video/flv", shadowOf(request).getMimeType().toString());
        // The file name is the title with the slash replaced by an underscore plus an extension
        // taken from the container, e.g. "Cats / Dogs" in FLV gives "Cats _ Dogs.flv".
        assertEquals(DirectoryManager.getInstance().getDownloadPath() + "Cats _ Dogs.flv",
                shadowOf(request).getDestination().getPath());
        // The User-Agent header carries the answer's source value.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("User-Agent", "youtube")));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withoutA144pStreamTheFirstOfferedResolutionIsChosen() throws Exception {
        // The only stream is 240 FLV, so with no 144 stream the first offered resolution and its
        // container are chosen.
        open(PAGE, "{\"title\":\"Cats\",\"V\":[{\"resolution\":\"320*240\",\"container\":\"FLV\","
                + "\"U\":\"http://media.test/240.flv\"}]}");
        assertTrue(isChosen(R.id.resolution_240p));
        assertTrue(isChosen(R.id.format_flv));
        click(R.id.video_btn_right);
        assertEquals("http://media.test/240.flv", shadowOf(enqueued()).getUri().toString());
    }

    @Test
    public void audioTabPicksAacAndDownloadsTheAudioStream() throws Exception {
        open(PAGE, STREAMS);

        click(R.id.tv_title_audio);
        assertEquals(View.VISIBLE, view(R.id.ll_parsing_success_audio).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_parsing_success_video).getVisibility());
        // The DASH AUDIO stream is offered as AAC, giving audio/aac and a .aac file name.
        assertTrue(isChosen(R.id.format_aac));
        click(R.id.video_btn_right);

        DownloadManager.Request request = enqueued();
        assertEquals("http://media.test/a.m4a", shadowOf(request).getUri().toString());
        assertEquals("audio/aac", shadowOf(request).getMimeType().toString());
        assertEquals(DirectoryManager.getInstance().getDownloadPath() + "Cats _ Dogs.aac",
                shadowOf(request).getDestination().getPath());
        assertTrue(dialog.isFinishing());

        // The download-started toast shows in a screen of its own and opens the download list.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogToastActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DialogToastActivity screen = Robolectric.buildActivity(DialogToastActivity.class, next).setup().get();
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The toast text is the last child added to the content view.
        TextView toast = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(screen.getString(R.string.download_start), toast.getText().toString());
        // Clicking the toast starts the download list, whose first item is the file just enqueued.
        toast.performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DownloadActivity list = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.download_list);
        assertEquals("Cats _ Dogs.aac", rows.getAdapter().getItem(0));
        assertFalse(screen.isFinishing());
        // The screen stays open until 3500 ms of main looper time have passed and then finishes by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void parseFailureFetchErrorOrNoStreamsShowTheErrorAndOkCloses() throws Exception {
        // Three failures: an answer that is not JSON, a page fetch that gets an error so no parse
        // answer matches, and an answer whose only stream is WEBM, leaving nothing to offer.
        String[][] cases = {
                {PAGE, "<html>busy</html>"},
                {null, STREAMS},
                {PAGE, "{\"title\":\"Cats\",\"V\":[{\"resolution\":\"1*1\",\"container\":\"WEBM\",\"U\":\"u\"}]}"},
        };
        for (String[] c : cases) {
            // Each case starts a new server and dialog; the server is stopped at the end of each
            // pass because open overwrites the field.
            open(c[0], c[1]);
            assertEquals(View.VISIBLE, view(R.id.tv_parseerror).getVisibility());
            assertEquals(View.GONE, view(R.id.ll_parsing_success).getVisibility());
            // On a parse error the cancel button is relabelled OK.
            assertEquals("OK", ((TextView) view(R.id.btn_cancel)).getText().toString());
            click(R.id.btn_cancel);
            assertTrue(dialog.isFinishing());
            server.stop(0);
        }
    }
}
