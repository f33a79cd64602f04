/*
 * Tests the all-media, biggest-files and downloads screens on seven fixed files in the shared
 * storage, made with MessengerCleanerTest's helpers. make sets a file's size and its age in days,
 * wipe empties the volume, and waitFor idles the looper in real time until a condition holds. Each
 * test opens a screen, waits for its fragments to load, and deletes one file through its check
 * mark, the delete button and the confirm dialog. It then reads the total that the screen hands
 * back on back press in the Messengers_file_size extra.
 */
package com.ralsaren.totalcleaner;

import static com.ralsaren.totalcleaner.MessengerCleanerTest.check;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.make;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.names;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.pressPositive;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.waitFor;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.storage;
import static com.ralsaren.totalcleaner.MessengerCleanerTest.wipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import androidx.viewpager.widget.ViewPager;
import app.junk.JunkItem;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.SimpleThumbsActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.totalcleanerlite.android.R;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J4's media part: the junk screen's "all media", "biggest files" and "downloads" rows, on the test's files. */
@RunWith(AppTestRunner.class)
public class MediaScreensTest {
    Context app;
    File root;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // storage() empties the volume and grants access, so it must run before make() writes the
        // files.
        root = storage(app);
        ThumbnailFragment.sharedDialog = null; // a new process for the app
        make("DCIM/Camera/a.jpg", 3000, 5);
        make("DCIM/Camera/b.png", 1000, 40);
        make("Movies/m.mp4", 9000, 2);
        make("Music/s.mp3", 4000, 20);
        make("Download/setup.apk", 7000, 1);
        make("Download/doc.pdf", 2000, 3);
        // The sizes are 3000, 1000, 9000, 4000, 7000, 2000 and 12000 bytes; the third argument is
        // the age in days.
        make("Documents/big.zip", 12000, 30);
    }

    @After
    public void leaveTheStorageEmpty() {
        wipe(Environment.getExternalStorageDirectory());
    }

    /**
     * Ticks one file, asks for its deletion and confirms. Waiting until the confirm dialog has
     * closed is how the test knows the deletion is finished.
     */
    static void delete(ThumbnailFragment fragment, String name) throws InterruptedException {
        check(fragment, name);
        fragment.deleteButton.performClick();
        pressPositive();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allMediaTabsListTheStoragesImagesVideosAndMusicAndDeleteTheSelected() throws InterruptedException, IOException {
        // The recording's 500 bytes appear on the music tab and in the returned total.
        make("Recordings/rec_1.m4a", 500, 10); // a voice recording, which the junk screen's row counts too
        MediaTypesActivity media = Robolectric.buildActivity(MediaTypesActivity.class, new Intent(app, MediaTypesActivity.class)).setup().get();
        // Only the images tab is waited for here; tabs 1 and 2 are checked after the pager has
        // moved to them.
        waitFor(() -> media.messengerItems != null && names(media.messengerItems.fragments[0]).size() == 2);
        ThumbnailFragment images = media.messengerItems.fragments[0];
        assertEquals(List.of("a.jpg", "b.png"), names(images));
        ViewPager pager = media.findViewById(R.id.viewpager);
        for (int page = 1; page < 3; page++) {
            // Moving to each page lets its fragment load; the wait ends when its spinner has
            // stopped and it lists something.
            pager.setCurrentItem(page);
            ThumbnailFragment tab = media.messengerItems.fragments[page];
            waitFor(() -> !tab.refreshLayout.isRefreshing() && !names(tab).isEmpty());
        }
        assertEquals(List.of("m.mp4"), names(media.messengerItems.fragments[1]));
        // The recording is listed before s.mp3.
        assertEquals(List.of("rec_1.m4a", "s.mp3"), names(media.messengerItems.fragments[2]));

        pager.setCurrentItem(0);
        delete(images, "b.png");
        assertEquals(List.of("a.jpg"), names(images));
        assertFalse(new File(root, "DCIM/Camera/b.png").exists());
        assertTrue(new File(root, "DCIM/Camera/a.jpg").exists());
        media.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(media).getResultCode());
        // The media left after b.png is deleted: 3000 + 9000 + 4000 + 500 = 16500. The APK, PDF
        // and ZIP are not counted.
        assertEquals(3000 + 9000 + 4000 + 500, shadowOf(media).getResultIntent().getLongExtra("Messengers_file_size", 0));

        // a delete on a visit that only showed Images: the tabs never opened are counted too
        MediaTypesActivity again = Robolectric.buildActivity(MediaTypesActivity.class, new Intent(app, MediaTypesActivity.class)).setup().get();
        waitFor(() -> again.messengerItems != null && names(again.messengerItems.fragments[0]).size() == 1);
        delete(again.messengerItems.fragments[0], "a.jpg");
        again.onBackPressed();
        // After a.jpg is gone, 9000 + 4000 + 500 = 13500, even though the video and music tabs
        // were never shown on this visit.
        assertEquals(9000 + 4000 + 500, shadowOf(again).getResultIntent().getLongExtra("Messengers_file_size", 0));
    }

    /**
     * Opens SimpleThumbsActivity with the type in EXTRA_TYPE, then waits until the given number of
     * files is listed and the refresh spinner has stopped.
     */
    SimpleThumbsActivity open(int type, int files) throws InterruptedException {
        Intent intent = new Intent(app, SimpleThumbsActivity.class).putExtra("EXTRA_TYPE", type);
        SimpleThumbsActivity screen = Robolectric.buildActivity(SimpleThumbsActivity.class, intent).setup().get();
        waitFor(() -> names(screen.fragment).size() == files && !screen.fragment.refreshLayout.isRefreshing());
        return screen;
    }

    @Test
    public void biggestFilesListsEveryFileLargestFirstAndDeletesTheSelected() throws InterruptedException, IOException {
        make("Pictures/c.jpg", 3000, 6); // as long as a.jpg
        // Type 11 is expected to list all eight files on the volume.
        SimpleThumbsActivity biggest = open(11, 8);
        List<String> listed = names(biggest.fragment);
        // Positions 4 and 5 hold the two 3000-byte files.
        assertEquals(Set.of("a.jpg", "c.jpg"), Set.copyOf(listed.subList(4, 6))); // the two of one length, in either order
        // Largest first: 12000, 9000, 7000, 4000, the two of 3000, then 2000 and 1000.
        assertEquals(List.of("big.zip", "m.mp4", "setup.apk", "s.mp3", listed.get(4), listed.get(5), "doc.pdf", "b.png"), listed);
        delete(biggest.fragment, "big.zip");
        assertEquals(7, names(biggest.fragment).size());
        assertFalse(new File(root, "Documents/big.zip").exists());
        biggest.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(biggest).getResultCode());
        // After big.zip is gone, the seven remaining files add up to 29000 bytes.
        assertEquals(9000 + 7000 + 4000 + 3000 + 3000 + 2000 + 1000, shadowOf(biggest).getResultIntent().getLongExtra("Messengers_file_size", 0));
    }

    @Test
    public void downloadsListsTheDownloadFolderAndDeletesTheSelected() throws InterruptedException {
        SimpleThumbsActivity downloads = open(JunkItem.JUNK_MORE_DOWNLOADS, 2);
        // Only the two files in Download are listed, the APK before the PDF.
        assertEquals(List.of("setup.apk", "doc.pdf"), names(downloads.fragment));
        delete(downloads.fragment, "doc.pdf");
        assertEquals(List.of("setup.apk"), names(downloads.fragment));
        assertFalse(new File(root, "Download/doc.pdf").exists());
        assertTrue(new File(root, "Download/setup.apk").exists());
    }
}
