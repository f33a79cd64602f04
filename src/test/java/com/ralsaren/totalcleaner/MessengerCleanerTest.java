/*
 * Tests the messenger cleaner from end to end. That covers the app list measured from messenger
 * folders, the per-type tabs with their age and sort spinners, delete, copy and move, opening a
 * file, and the reminder notification that opens a chosen tab and age. The file also holds the
 * static helpers that MediaScreensTest imports. Activities are built by hand from recorded
 * intents, and a result is passed back with receiveResult where a screen recounts on return. The
 * app's worker threads need real time, so waitFor both idles the looper and sleeps.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;
import app.messenger.model.CleanTimeStore;
import com.ralsaren.totalcleaner.messenger_cleaner.HeaderGridView;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.totalcleanerlite.android.R;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/**
 * J8, the messenger cleaner, on messenger folders that the test makes in the shared storage: Telegram with
 * images, a video, documents and music of several ages and sizes (and a .nomedia and a sticker of no known type),
 * WhatsApp with an empty media folder.
 */
@RunWith(AppTestRunner.class)
public class MessengerCleanerTest {
    /**
     * The images folder of the messenger with files, with a trailing slash so that file names can
     * be appended.
     */
    static final String IMAGES = "Telegram/Telegram Images/";
    Context app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        storage(app);
        ThumbnailFragment.sharedDialog = null; // a new process for the app
        // Both messengers are installed, but only this one gets files; the other gets only an
        // empty media folder below.
        install("org.telegram.messenger", "Telegram");
        install("com.whatsapp", "WhatsApp");
        // The three images are 1000, 5000 and 3000 bytes, aged 1, 10 and 60 days; later tests rely
        // on these ages and sizes for the filter and sort orders.
        make(IMAGES + "new.jpg", 1000, 1);
        make(IMAGES + "mid.png", 5000, 10);
        make(IMAGES + "old.jpg", 3000, 60);
        make("Telegram/Telegram Video/clip.mp4", 8000, 2);
        make("Telegram/Telegram Documents/report.pdf", 2000, 400);
        make("Telegram/Telegram Documents/notes.txt", 500, 3);
        make("Telegram/Telegram Audio/song.mp3", 4000, 100);
        // Neither the empty .nomedia file nor the 9000-byte sticker is counted. The seven other
        // files make the 7 files and 23500 bytes that the list test expects.
        make(IMAGES + ".nomedia", 0, 1);
        make(IMAGES + "sticker.webp", 9000, 1);
        // mkdirs must succeed here, because setUp has just emptied the volume.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media").mkdirs());
    }

    @After
    public void leaveTheStorageEmpty() {
        wipe(Environment.getExternalStorageDirectory());
    }

    /**
     * Installs a bare package and sets its label as nonLocalizedLabel, which is the text the
     * package manager returns as the app's label; the toast below shows it.
     */
    void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The shared storage, empty (it outlives a test), with its public folders (Pictures, Download ...) in it as on
     * a device, and the app's access to all files granted.
     */
    static File storage(Context app) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File root = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        wipe(root);
        return root;
    }

    /**
     * Deletes everything inside dir, children before their folder, but keeps dir itself. A null
     * listing, for a plain file or an unreadable folder, ends the recursion.
     */
    static void wipe(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) {
            wipe(file);
            file.delete();
        }
    }

    /**
     * setLength gives the file that many bytes without writing them. The modified time is then set
     * back by daysOld days, and the assertion fails the test if the file system refuses.
     */
    static File make(String path, long size, int daysOld) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        assertTrue(file.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysOld)));
        return file;
    }

    /** Lets the main looper and the app's worker threads run (these need real time) until the condition holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds, each advancing 50 ms of looper time and sleeping 50 ms of real
        // time, which is about 10 seconds of real time. After that, the final assertion fails if
        // the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the names in the adapter's order, so that tests can compare them with an expected
     * sequence.
     */
    static List<String> names(ThumbnailFragment fragment) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) names.add(fragment.adapter.getFileAt(i).file.getName());
        return names;
    }

    /** Clicks the check mark (grid) or check box (list) of the file with that name, as a user does. */
    static void check(ThumbnailFragment fragment, String name) {
        // Every file with that name is clicked, not only the first; the row view comes from the
        // adapter with no parent.
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            if (fragment.adapter.getFileAt(i).file.getName().equals(name)) {
                View row = fragment.adapter.getView(i, null, null);
                View box = row.findViewById(R.id.iv_check);
                (box != null ? box : row.findViewById(R.id.cb_item_selected)).performClick();
            }
        }
    }

    static void pressPositive() {
        // Idles first, so that a dialog posted by the last click is showing before its button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    MessengerAppSelectionActivity openList(Intent intent) throws InterruptedException {
        MessengerAppSelectionActivity list = Robolectric.buildActivity(MessengerAppSelectionActivity.class, intent).setup().get();
        // Waits until both installed messengers are listed and measured, then idles so that the
        // resulting updates reach the views.
        waitFor(() -> list.adapter.items.size() == 2 && list.adapter.items.stream().allMatch(i -> i.isLoaded()));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    MessengerLimInfo row(MessengerAppSelectionActivity list, String packageName) {
        // Returns null when the package is not listed.
        for (Object item : list.adapter.items) if (((MessengerLimInfo) item).packageName.equals(packageName)) return (MessengerLimInfo) item;
        return null;
    }

    void clickRow(MessengerAppSelectionActivity list, String packageName) {
        int position = list.adapter.items.indexOf(row(list, packageName));
        // The click goes to the card container of the view the adapter makes for that position, as
        // a user's tap would.
        list.adapter.getView(position, null, list.packageList).findViewById(R.id.cv_mainContainer).performClick();
    }

    /**
     * Set by openTelegram, so that a test can later hand the types screen's result back to this
     * same list.
     */
    MessengerAppSelectionActivity list;
    Intent typesIntent;

    /**
     * Opens the list, taps the messenger with files, and opens its types screen on the images tab,
     * which shows 3 files.
     */
    MessengerTypesActivity openTelegram() throws InterruptedException {
        list = openList(new Intent(app, MessengerAppSelectionActivity.class));
        clickRow(list, "org.telegram.messenger");
        typesIntent = shadowOf(list).getNextStartedActivity();
        return open(typesIntent, 0, 3);
    }

    static MessengerTypesActivity open(Intent intent, int page, int files) throws InterruptedException {
        MessengerTypesActivity types = Robolectric.buildActivity(MessengerTypesActivity.class, intent).setup().get();
        // Waits until the fragments exist and the given tab shows that many files.
        waitFor(() -> types.fragments != null && names(types.fragments.fragments[page]).size() == files);
        return types;
    }

    /** Swipes to the tab and waits until it shows the files (the tab loads 200 ms after it is chosen). */
    static ThumbnailFragment showTab(MessengerTypesActivity types, int page, String... files) throws InterruptedException {
        ((ViewPager) types.findViewById(R.id.viewpager)).setCurrentItem(page);
        ThumbnailFragment fragment = types.fragments.fragments[page];
        // Advances the looper 250 ms, past the tab's 200 ms delay, then sleeps so that the load it
        // started can run on its thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Thread.sleep(100);
        waitFor(() -> !fragment.refreshLayout.isRefreshing() && names(fragment).equals(List.of(files)));
        return fragment;
    }

    static void choose(ThumbnailFragment fragment, int spinnerId, int position, List<String> expected) throws InterruptedException {
        ((Spinner) fragment.getView().findViewById(spinnerId)).setSelection(position);
        waitFor(() -> names(fragment).equals(expected));
    }

    /** The screen's subtitle: selected of listed files, selected of listed bytes. */
    String subtitle(int selected, int files, long selectedSize, long size) {
        // Joins two parts: selected of listed files, and selected of listed bytes formatted for
        // display. For example, the video tab with nothing selected reads 0 of 1 and 0 of 8000
        // bytes.
        return app.getString(R.string.msg_oneAndOther, app.getString(R.string.msg_oneOfOther, selected, files),
                app.getString(R.string.msg_oneOfOtherStr, Formatter.formatShortFileSize(app, selectedSize), Formatter.formatShortFileSize(app, size)));
    }

    @Test
    public void homeTileOpensTheListWithEachMessengersSizeAndCountAndAnEmptyOneOpensNothing() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.bt_messenger).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessengerAppSelectionActivity.class.getName(), intent.getComponent().getClassName());
        MessengerAppSelectionActivity list = openList(intent);

        MessengerLimInfo telegram = row(list, "org.telegram.messenger");
        // Seven counted files totalling 23500 bytes.
        assertEquals(7, telegram.fileCount);
        assertEquals(23500, telegram.totalSize);
        assertEquals(0, row(list, "com.whatsapp").fileCount);
        // largest first; the totals line and the subtitle (searching while measuring) follow
        assertEquals(telegram, list.adapter.items.get(0));
        assertEquals(app.getString(R.string.mc_sizeAndFiles_msg, Formatter.formatShortFileSize(app, 23500), 7), list.sizeText.getText().toString());
        assertNull(list.toolbar.getSubtitle());

        clickRow(list, "com.whatsapp");
        // An empty messenger starts no screen; it only shows a toast that names it.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(app.getString(R.string.mc_noFiles_msg, "WhatsApp"), ShadowToast.getTextOfLatestToast());

        clickRow(list, "org.telegram.messenger");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MessengerTypesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabsListEachTypeAndTheAgeFilterAndEverySortOrderChangeTheList() throws InterruptedException {
        MessengerTypesActivity types = openTelegram();
        // Four tabs in this order: images, video, documents and audio.
        assertEquals(4, types.tabLayout.getTabCount());
        ThumbnailFragment images = types.fragments.fragments[0];
        // By default the newest come first: 1, 10 and 60 days old.
        assertEquals(List.of("new.jpg", "mid.png", "old.jpg"), names(images));
        showTab(types, 1, "clip.mp4");
        showTab(types, 2, "notes.txt", "report.pdf");
        showTab(types, 3, "song.mp3");

        images = showTab(types, 0, "new.jpg", "mid.png", "old.jpg");
        // Age filter positions: 1 keeps the 10- and 60-day files, 2 keeps only the 60-day one, 5
        // keeps none of these, and 0 keeps all of them.
        choose(images, R.id.sp_date, 1, List.of("mid.png", "old.jpg"));
        choose(images, R.id.sp_date, 5, List.of());
        choose(images, R.id.sp_date, 2, List.of("old.jpg"));
        choose(images, R.id.sp_date, 0, List.of("new.jpg", "mid.png", "old.jpg"));
        // Sort positions: 1 gives oldest first, 2 gives largest first (5000, 3000, 1000), 3 gives
        // smallest first, and 0 returns to newest first.
        choose(images, R.id.sp_sort, 1, List.of("old.jpg", "mid.png", "new.jpg"));
        choose(images, R.id.sp_sort, 2, List.of("mid.png", "old.jpg", "new.jpg"));
        choose(images, R.id.sp_sort, 3, List.of("new.jpg", "old.jpg", "mid.png"));
        choose(images, R.id.sp_sort, 0, List.of("new.jpg", "mid.png", "old.jpg"));
    }

    @Test
    public void aTabOfOneFileOrNoneKeepsItsAgeFilterSortAndSizeTotalOnRefresh() throws Exception {
        MessengerTypesActivity types = openTelegram();
        ThumbnailFragment videos = showTab(types, 1, "clip.mp4");
        // Nothing is selected of one 8000-byte file.
        assertEquals(subtitle(0, 1, 0, 8000), types.toolbar.getSubtitle().toString());
        choose(videos, R.id.sp_date, 1, List.of()); // older than a week: the 2-day-old clip goes
        choose(videos, R.id.sp_sort, 2, List.of()); // largest first
        // A refresh keeps the age filter and the sort, so the list stays empty although clip.mp4
        // is still on disk.
        shadowOf(types).clickMenuItem(R.id.sc_toolbar_refresh);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !videos.refreshLayout.isRefreshing());
        assertEquals(List.of(), names(videos));

        // Both new files pass the older-than-a-week filter, and largest first puts the 9000-byte
        // file before the 1000-byte one.
        make("Telegram/Telegram Video/small.mp4", 1000, 20);
        make("Telegram/Telegram Video/big.mp4", 9000, 30);
        shadowOf(types).clickMenuItem(R.id.sc_toolbar_refresh);
        waitFor(() -> names(videos).equals(List.of("big.mp4", "small.mp4")));
    }

    @Test
    public void deleteRemovesExactlyTheSelectedFilesAndTheTotalsFollow() throws InterruptedException {
        MessengerTypesActivity types = openTelegram();
        ThumbnailFragment images = types.fragments.fragments[0];
        check(images, "new.jpg");
        check(images, "old.jpg");
        // a look at another tab keeps the selection
        showTab(types, 1, "clip.mp4");
        showTab(types, 0, "new.jpg", "mid.png", "old.jpg");
        // Both ticks survive the switch to another tab and back.
        assertEquals(2, images.selectedCount);

        images.deleteButton.performClick();
        pressPositive();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("mid.png"), names(images));
        assertEquals(0, images.selectedCount);
        File root = Environment.getExternalStorageDirectory();
        assertFalse(new File(root, IMAGES + "new.jpg").exists());
        assertFalse(new File(root, IMAGES + "old.jpg").exists());
        assertTrue(new File(root, IMAGES + "mid.png").exists());

        // Back returns RESULT_OK, and receiveResult makes the list measure the messenger again.
        types.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        shadowOf(list).receiveResult(typesIntent, Activity.RESULT_OK, null);
        MessengerLimInfo telegram = row(list, "org.telegram.messenger");
        waitFor(() -> telegram.loaded);
        shadowOf(Looper.getMainLooper()).idle();
        // 23500 minus the deleted 1000 and 3000 leaves 19500 bytes in 5 files.
        assertEquals(5, telegram.fileCount);
        assertEquals(19500, telegram.totalSize);
        assertEquals(app.getString(R.string.mc_sizeAndFiles_msg, Formatter.formatShortFileSize(app, 19500), 5), list.sizeText.getText().toString());
        // the list hands the new total back to its caller (the junk screen's messenger row)
        list.onBackPressed();
        assertEquals(19500, shadowOf(list).getResultIntent().getLongExtra("Messengers_file_size", 0));
    }

    /**
     * Ticks the file, opens the save action's list of options, picks one by index and confirms.
     * The file must be ticked before the menu item is clicked.
     */
    void copyOrMove(MessengerTypesActivity types, ThumbnailFragment fragment, String name, int option) throws InterruptedException {
        check(fragment, name);
        shadowOf(types).clickMenuItem(R.id.sc_toolbar_save);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        pressPositive();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void copyAndMovePutTheSelectedFilesInPicturesOrDownloadsAndAFileOpensThroughAnIntent() throws Exception {
        MessengerTypesActivity types = openTelegram();
        ThumbnailFragment images = types.fragments.fragments[0];
        File root = Environment.getExternalStorageDirectory();
        File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TotalCleaner");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        // a failed copy (a folder of that name in Downloads) is told, and the task still ends
        assertTrue(new File(downloads, "mid.png").mkdirs());
        // Option 3 on the images tab copies to Downloads, where the folder named mid.png blocks
        // the copy.
        copyOrMove(types, images, "mid.png", 3);
        assertEquals(app.getString(R.string.mc_copy_error), ShadowToast.getTextOfLatestToast());

        copyOrMove(types, images, "new.jpg", 1); // copy to the gallery
        assertEquals(1000, new File(pictures, "new.jpg").length());
        assertTrue(new File(root, IMAGES + "new.jpg").exists());
        // After the copy the selection is cleared: the delete button shows no count, and the
        // subtitle shows 0 selected of 3 files and 9000 bytes.
        assertEquals(app.getString(R.string.mc_btDelete_title, ""), images.deleteButton.getText().toString());
        assertEquals(subtitle(0, 3, 0, 9000), types.toolbar.getSubtitle().toString());

        copyOrMove(types, images, "old.jpg", 2); // move to Downloads
        assertEquals(3000, new File(downloads, "old.jpg").length());
        // The move removes the source file, so the tab drops to 2 files and 6000 bytes.
        assertFalse(new File(root, IMAGES + "old.jpg").exists());
        assertEquals(List.of("new.jpg", "mid.png"), names(images));
        assertEquals(subtitle(0, 2, 0, 6000), types.toolbar.getSubtitle().toString());

        ThumbnailFragment documents = showTab(types, 2, "notes.txt", "report.pdf");
        copyOrMove(types, documents, "report.pdf", 0); // documents: move to Downloads comes first
        assertTrue(new File(downloads, "report.pdf").exists());
        assertEquals(List.of("notes.txt"), names(documents));

        // a click on a file opens it in an app that views its type
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        viewer.addDataType("image/*");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, viewer);
        HeaderGridView grid = images.getView().findViewById(R.id.gvBase);
        // The grid's last item is mid.png, the second of the two remaining images.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent open = shadowOf(types).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
        assertTrue(open.getData().toString().endsWith("mid.png"));
        // the moves changed the messenger: the list recounts it on return
        types.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
    }

    /** Makes a big file of that path, a year and more old, and returns what a tap on the reminder opens over the main screen. */
    Intent remind(String path) throws Exception {
        TcApplication application = (TcApplication) app;
        application.notificationHelper = NotificationHelper.instance = new NotificationHelper(application); // a new process
        // The file is one byte over the configured storage threshold and 500 days old.
        make(path, AppConfig.getInstance().storageThreshold + 1, 500);
        CleanTimeStore.markCleaned();
        application.notificationHelper.updateNotifications(false, false);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The reminder is posted asynchronously, so the test waits for the notification with that
        // id.
        waitFor(() -> shadowOf(manager).getNotification(488328) != null);
        Notification notification = shadowOf(manager).getNotification(488328);
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        // The tap opens two activities, the main screen first; the second intent, which opens over
        // it, is returned.
        Intent[] intents = pending.getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
        return intents[1];
    }

    @Test
    public void reminderOpensTheTypeAndAgeThatHoldTheMostOldFiles() throws Exception {
        // Tab 1 shows one file: the 500-day-old video is the only one that passes the chosen age.
        MessengerTypesActivity types = open(remind("Telegram/Telegram Video/big.mp4"), 1, 1);
        assertEquals(1, ((ViewPager) types.findViewById(R.id.viewpager)).getCurrentItem());
        ThumbnailFragment videos = types.fragments.fragments[1];
        assertEquals(List.of("big.mp4"), names(videos));
        // The age filter is set to position 5, which in the tab test hid every file up to 60 days
        // old.
        assertEquals(5, ((Spinner) videos.getView().findViewById(R.id.sp_date)).getSelectedItemPosition());
        // the toolbar's actions work on the tab that is shown
        shadowOf(types).clickMenuItem(R.id.sc_menu_select);
        assertEquals(1, videos.selectedCount);
    }

    @Test
    public void voiceNotesAreListedWithTheMusicAndTheirReminderOpensThatTab() throws Exception {
        // A 5-day-old memo, too new for the age filter that the reminder picks.
        make("Telegram/Telegram Audio/memo.m4a", 700, 5);
        // The reminder opens tab 3, the music tab, where only the old voice note passes the
        // filter.
        MessengerTypesActivity types = open(remind("Telegram/Telegram Audio/voice.opus"), 3, 1);
        assertEquals(3, ((ViewPager) types.findViewById(R.id.viewpager)).getCurrentItem());
        ThumbnailFragment music = types.fragments.fragments[3];
        assertEquals(List.of("voice.opus"), names(music));
        // With the filter cleared, all three audio files are listed, the newest first.
        choose(music, R.id.sp_date, 0, List.of("memo.m4a", "song.mp3", "voice.opus"));
    }
}
