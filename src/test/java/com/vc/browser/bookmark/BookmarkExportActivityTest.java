/*
 * Exercises the folder picker used to export bookmarks: setUp builds a small directory tree under
 * external storage, including a hidden folder, and then opens the screen. Rows are read as "name
 * count" strings; clicking a row moves into that folder, back climbs one level and finishes the
 * screen at the root, and confirm copies the bookmark file into the folder shown.
 */
package com.vc.browser.bookmark;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.vc.browser.R;
import com.vc.browser.TestUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookmarkExportActivityTest {

    private File root;
    private BookmarkExportActivity activity;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Each name checks one rule: ".hidden" should be left out, "A" and "b" check ordering that
        // ignores case, and "music" holds two subfolders to check the count.
        for (String dir : new String[]{"b", "A", ".hidden", "music/x", "music/y"}) {
            new File(root, dir).mkdirs();
        }
        // Opened after the folders exist, so the first listing includes them.
        activity = Robolectric.buildActivity(BookmarkExportActivity.class).setup().get();
        TestUtil.drain();
    }

    private List<String> rows() {
        ListView list = (ListView) activity.findViewById(R.id.lv_folders);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_folder_name)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tv_folder_count)).getText());
        }
        return rows;
    }

    private String shownFolder() {
        return ((TextView) activity.findViewById(R.id.tv_current_folder)).getText().toString();
    }

    @Test
    public void browsesFoldersUnderTheStorageRoot() {
        // The hidden folder is absent, "A" sorts before "b" regardless of case, and each count is
        // the number of subfolders.
        assertEquals(Arrays.asList("A 0 folders", "b 0 folders", "music 2 folders"), rows());
        assertEquals("Phone/", shownFolder());

        ((ListView) activity.findViewById(R.id.lv_folders)).getChildAt(2).performClick();
        TestUtil.drain();
        assertEquals(Arrays.asList("x 0 folders", "y 0 folders"), rows());
        assertEquals("Phone/music/", shownFolder());

        // The first back press returns to the root without finishing; the second press, made at
        // the root, finishes the screen.
        activity.onBackPressed();
        TestUtil.drain();
        assertEquals("Phone/", shownFolder());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmCopiesTheBookmarkFileIntoTheShownFolder() throws Exception {
        // No bookmark file exists yet, so the export fails with a toast and the screen still
        // closes.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.export_bookmarks_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        byte[] bookmarks = "[{\"title\":\"A\",\"url\":\"http://a.com\"}]".getBytes("UTF-8");
        Files.write(new File(BookmarkManager.getInstance().getBookmarkFilePath()).toPath(), bookmarks);
        // A fresh screen is needed because the first one has finished.
        activity = Robolectric.buildActivity(BookmarkExportActivity.class).setup().get();
        TestUtil.drain();
        ((ListView) activity.findViewById(R.id.lv_folders)).getChildAt(2).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();

        // The exported name carries a run of digits that changes from run to run, so it is matched
        // by pattern; exactly one such file is expected.
        File[] exported = new File(root, "music").listFiles((dir, name) -> name.matches("VC_bookmark_\\d+\\.json"));
        assertEquals(1, exported.length);
        assertArrayEquals(bookmarks, Files.readAllBytes(exported[0].toPath()));
        // The success toast ends with the full path of the copied file.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(exported[0].getPath()));
    }
}
