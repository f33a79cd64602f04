/*
 * Exercises the junk cleaner on a storage volume that the test fills with files of known sizes. A
 * scan started from the home tile sorts the files into groups, the user's selection sets the
 * selected total, and Clean deletes the chosen groups and passes the freed size to the result
 * screen. setUp empties the volume, mounts it and grants all-files access before each test. scan
 * reinstalls the game and waits for every worker to report. clickRow and selected reproduce a
 * user's tap on a row and the exact text the screen should show.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.junk.JunkCategory;
import app.junk.JunkItem;
import app.messenger.model.FileEntry;
import app.utils.CommonUtils;
import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkExpandableAdapter;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.SimpleThumbsActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.totalcleanerlite.android.R;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J3 junk cleaner and J4 its "more" rows, opened from the Home tile on files, apps and a clipboard the test makes. */
@RunWith(AppTestRunner.class)
public class JunkCleanerTest {
    /**
     * This app's cache folder under Android/data holds the cache file, and it is one of the two
     * launchable apps that the app manager row counts.
     */
    static final String GAME = "com.example.game";

    TcApplication app;
    File storage;

    @Before
    public void setUp() {
        app = Device.app();
        storage = Environment.getExternalStorageDirectory();
        // a new device: the volume may hold an earlier test's files
        CommonUtils.deleteRecursively(storage, false);
        // Recreates the volume's root after the delete, so that file() always has a place to
        // write.
        storage.mkdirs();
        // the shared storage is mounted, with the public folders (Download ...) on it: the runner gives the
        // volume, but Robolectric reports it "removed" and keeps the public folders elsewhere until told
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // the user gave all-files access before (the scan waits for it)
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Writes size zero bytes at a path relative to the volume, creating missing folders first, so
     * the file's length is exactly size.
     */
    File file(String path, int size) throws IOException {
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    /** Opens the junk cleaner by the Home tile and lets its scan run to the end. */
    static JunkActivity scan() throws Exception {
        Device.install(GAME, "Game", 1000); // resets the scanner's app lists (a new process) too
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.cv_junk).performClick();
        JunkActivity junk = Robolectric.buildActivity(JunkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Device.waitFor(junk::isScanComplete));
        Thread.sleep(100); // the last worker posts its report right after it sets its flag
        // Delivers the reports that the workers posted to the main looper, so the group lists are
        // complete when the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return junk;
    }

    /** Clicks a row of the list as the user does (its group expanded first). */
    static void clickRow(JunkActivity junk, JunkCategory category, int child) {
        // The group index is the category's position in junkItems, and empty groups are dropped
        // from that list, so the index varies from one test to the next.
        int group = junk.junkItems.indexOf(category);
        junk.junkListView.expandGroup(group);
        // Builds the row view through the adapter, as the list would, so the click handler gets a
        // real view. The flat position counts the group headers and expanded children above the
        // row.
        View row = junk.junkAdapter.getChildView(group, child, false, null, junk.junkListView);
        int flat = junk.junkListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        junk.junkListView.performItemClick(row, flat, child);
    }

    /**
     * The selected-size line exactly as the screen formats it, so that sizes are compared as shown
     * text; for example 3000 + 5000 + 2000 + 9 bytes goes through formatShortFileSize and then the
     * resource string.
     */
    String selected(long bytes) {
        return String.format(app.getString(R.string.junk_selectedSize_msg), Formatter.formatShortFileSize(app, bytes));
    }

    /**
     * True when the fragment lists the file. A fragment whose items are still null counts as
     * listing nothing, so this can be polled while the fragment loads.
     */
    static boolean lists(ThumbnailFragment fragment, File file) {
        for (FileEntry entry : fragment.items == null ? Arrays.<FileEntry>asList() : fragment.items) {
            if (entry.file.equals(file)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanGroupsTheJunkAndCleanDeletesTheSelectedGroupsAndShowsTheFreedSize() throws Exception {
        File cache = file("Android/data/" + GAME + "/cache/c.bin", 3000);
        File apk = file("Download/old.apk", 5000);
        File log = file("logs/app.log", 2000);
        File thumb = file("DCIM/.thumbnails/t.jpg", 4000);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The nine characters of this text are counted as 9 bytes in the clipboard group.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "some junk"));

        JunkActivity junk = scan();

        // each kind in its group, with its size; the empty ad junk group is dropped
        assertEquals(Arrays.asList(junk.cacheItem, junk.apkItem, junk.logItem, junk.thumbnailItem,
                junk.clipboardItem, junk.moreItem), junk.junkItems);
        // Each file group holds one item, so items.get(0) is the planted file, and the sizes are
        // exact because file() writes that many bytes.
        long[] sizes = {junk.cacheItem.items.get(0).size, junk.apkItem.items.get(0).size,
                junk.logItem.items.get(0).size, junk.thumbnailItem.items.get(0).size, junk.clipboardItem.clipboardSize};
        assertArrayEquals(new long[] {3000, 5000, 2000, 4000, 9}, sizes);
        // cache, APKs, logs and clipboard start selected; thumbnails don't
        assertEquals(selected(3000 + 5000 + 2000 + 9), junk.selectedSizeText.getText().toString());

        // the user unselects the log group and picks the app thumbnails row (its group starts unselected)
        View logGroup = junk.junkAdapter.getGroupView(junk.junkItems.indexOf(junk.logItem), false, null, junk.junkListView);
        ((JunkExpandableAdapter.GroupViewHolder) logGroup.getTag()).checkBox.performClick();
        // Unticking the log group removes its 2000 bytes: 3000 + 5000 + 9.
        assertEquals(selected(3000 + 5000 + 9), junk.selectedSizeText.getText().toString());
        clickRow(junk, junk.thumbnailItem, 0);
        // Ticking the thumbnail row adds its 4000 bytes, although its group was not ticked as a
        // whole.
        assertEquals(selected(3000 + 5000 + 4000 + 9), junk.selectedSizeText.getText().toString());

        // Clean, confirmed
        junk.clearButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cleaning is confirmed in a dialog and runs asynchronously; the screen finishes when
        // it is done.
        assertTrue(Device.waitFor(junk::isFinishing));
        assertFalse(cache.exists() || apk.exists() || thumb.exists());
        // The log file survives because its group was unticked at cleaning time.
        assertTrue(log.exists());
        // The clipboard is left holding empty text rather than holding no clip.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the result screen shows the freed size
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(junk).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> main.findViewById(R.id.tv_resultSize) != null);
        TextView freed = main.findViewById(R.id.tv_resultSize);
        // The freed size is the selected total at cleaning time, 12009 bytes.
        assertEquals(Formatter.formatShortFileSize(app, 3000 + 5000 + 4000 + 9), freed.getText().toString());
    }

    @Test
    public void galleryThumbnailsLeftUnselectedAreNotDeletedNorCountedAsFreed() throws Exception {
        file("Download/old.apk", 5000);
        // the media store holds a gallery image thumbnail of 4000 bytes
        ContentValues thumb = new ContentValues();
        thumb.put(MediaStore.MediaColumns.DISPLAY_NAME, "thumb.jpg");
        // Inserting a thumbnail row lets the media store choose the path in its DATA column. The
        // test then writes a 4000-byte file there, and relativize turns the path into the form
        // file() expects.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumb);
        try (Cursor row = app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            file(storage.toPath().relativize(new File(row.getString(0)).toPath()).toString(), 4000);
        }

        JunkActivity junk = scan();
        assertFalse(junk.thumbnailItem.items.isEmpty()); // listed in the thumbnails group, which starts unselected
        // Only the 5000-byte APK is selected, because the thumbnail group starts unselected.
        assertEquals(selected(5000), junk.selectedSizeText.getText().toString());
        junk.clearButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Device.waitFor(junk::isFinishing));
        assertEquals(Arrays.asList(), shadowOf(app.getContentResolver()).getDeletedUris()); // nothing asked of the media store
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(junk).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> main.findViewById(R.id.tv_resultSize) != null);
        // The result screen reports only the APK's 5000 bytes as freed.
        assertEquals(Formatter.formatShortFileSize(app, 5000), ((TextView) main.findViewById(R.id.tv_resultSize)).getText().toString());
    }

    @Test
    public void anEmptyDeviceShowsNothingToClean() throws Exception {
        JunkActivity junk = scan();

        // only the (empty) clipboard and the "more" rows stay; nothing is selected
        assertEquals(Arrays.asList(junk.clipboardItem, junk.moreItem), junk.junkItems);
        // Nothing is selected, so the total is 0 and the size line is hidden rather than showing
        // zero.
        assertEquals(0, junk.computeSelectedSize());
        assertEquals(View.GONE, junk.selectedSizeText.getVisibility());
    }

    @Test
    public void theMoreRowsOpenTheAppManagerMessengersMediaBiggestFilesAndDownloadsWithTheTestsFiles() throws Exception {
        // Installs the messenger whose media folder holds the 7000-byte image, so the messenger
        // row has one app with files.
        Device.install("com.whatsapp", "WhatsApp", 1000);
        file("WhatsApp/Media/WhatsApp Images/chat.jpg", 7000);
        File photo = file("Pictures/photo.jpg", 6000);
        File movie = file("Movies/film.mp4", 90000);
        File manual = file("Download/manual.pdf", 3000);

        JunkActivity junk = scan();
        List<JunkItem> rows = junk.moreItem.items;
        int[] types = new int[rows.size()];
        long[] sizes = new long[rows.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = rows.get(i).itemType;
            sizes[i] = rows.get(i).size;
        }
        // Five more rows in a fixed order; the test reads each row's type and size together.
        assertArrayEquals(new int[] {JunkItem.JUNK_MORE_MEDIA, JunkItem.JUNK_MESSENGER, 12, JunkItem.JUNK_MORE_BIGGEST,
                JunkItem.JUNK_MORE_DOWNLOADS}, types);
        // media: images, videos, music; app manager: the launchable apps, this one aside; biggest: all files
        assertArrayEquals(new long[] {7000 + 6000 + 90000, 7000, 2, 7000 + 6000 + 90000 + 3000, 3000}, sizes);

        for (int i = 0; i < types.length; i++) {
            clickRow(junk, junk.moreItem, i);
            // Each row starts its screen for a result, with the row's type as the request code.
            ShadowActivity.IntentForResult started = shadowOf(junk).getNextStartedActivityForResult();
            assertEquals(types[i], started.requestCode);
            // The screen class is taken from the recorded intent's class name, so the same loop
            // builds all five kinds of screen.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent)
                    .setup().get();
            int type = types[i];
            // Each screen loads asynchronously; the lambda picks the readiness check that fits
            // this row's type.
            assertTrue(screen.getClass().getSimpleName(), Device.waitFor(() -> {
                if (type == JunkItem.JUNK_MORE_MEDIA) {
                    MediaTypesActivity media = (MediaTypesActivity) screen;
                    // The images tab is enough to show that the photo under Pictures is found.
                    return media.messengerItems != null && lists(media.messengerItems.fragments[0], photo); // images tab
                } else if (type == JunkItem.JUNK_MESSENGER) {
                    MessengerLimInfo whatsapp = (MessengerLimInfo) ((MessengerAppSelectionActivity) screen).adapter.getAppAt(0);
                    return whatsapp.loaded && whatsapp.totalSize == 7000;
                } else if (type == 12) {
                    List<AppEntry> apps = ((UninstallActivity) screen).apps;
                    // Two launchable apps are listed, with the game first.
                    return apps != null && apps.size() == 2 && apps.get(0).packageName.equals(GAME);
                } else if (type == JunkItem.JUNK_MORE_BIGGEST) {
                    return lists(((SimpleThumbsActivity) screen).fragment, movie);
                }
                ThumbnailFragment downloads = ((SimpleThumbsActivity) screen).fragment;
                // The downloads screen lists the PDF from Download but not the photo from
                // Pictures.
                return lists(downloads, manual) && !lists(downloads, photo);
            }));
            // Closes the screen before the next row is clicked.
            screen.finish();
        }
    }
}
