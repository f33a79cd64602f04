/*
 * Drives the app's notification logic under Robolectric and checks what ends up posted in the
 * shadow NotificationManager. setUp gives each test a fresh NotificationHelper, wired into both
 * the application field and the static instance. It also sends a sticky battery broadcast at 80%
 * and sets shadow memory info at 30% used, which the first tests show raise no alert. A test
 * changes one reading, calls refresh to run one update on a worker thread, then looks
 * notifications up by id. Click targets are read back from the saved intents of each
 * PendingIntent, and boot replays BOOT_COMPLETED under a lowered SDK level to see which service
 * starts.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.RemoteViews;
import java.util.Arrays;
import java.util.List;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class NotificationsTest {
    /**
     * The application under test, cast to TcApplication so tests can reach its prefs and
     * notificationHelper fields directly.
     */
    private TcApplication app;
    /**
     * The system notification service; its shadow is queried by id to see what is currently
     * posted.
     */
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = (TcApplication) RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // each test is a new process: its helper is made by its own application
        app.notificationHelper = NotificationHelper.instance = new NotificationHelper(app);
        // Baseline readings for every test, so each test only moves the one reading it is about.
        setBattery(80);
        setRamUsed(30);
    }

    private void setBattery(int level) {
        // With EXTRA_SCALE at 100 the level is the percentage itself, so setBattery(21) means 21
        // of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void setRamUsed(int percent) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 gives MiB: total 100 MiB and free (100 - percent) MiB, so setRamUsed(90)
        // leaves 10 MiB free, a used share of exactly 90%.
        memory.totalMem = 100L << 20;
        memory.availMem = (100L - percent) << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** One refresh as MainService's timer and the worker make it, off the main thread, once the 5 s pause is over. */
    private void refresh() throws InterruptedException {
        // A lastNotifyTime of -1 stands for a notify long ago, so this update is not held back by
        // the pause.
        app.notificationHelper.lastNotifyTime = -1;
        Thread worker = new Thread(() -> app.notificationHelper.updateNotifications(false, false));
        worker.start();
        // join makes refresh synchronous for the checks that follow; work the update hands to yet
        // another thread may still be pending, which is why the messenger test polls.
        worker.join();
    }

    private static Intent lastIntent(PendingIntent pending) {
        // For a PendingIntent built from several intents, the last one is the screen shown on top,
        // so that is the one compared.
        Intent[] intents = shadowOf(pending).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void mainServiceHoldsTheSmartGuardStatusWithItsTiles() throws Exception {
        MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        // The foreground id; the same id is looked up in the NotificationManager later in this
        // test.
        assertEquals(488327, shadowOf(service).getLastForegroundNotificationId());
        // declared as Android 14 asks of a service that calls startForeground: its type, with that type's permission
        ServiceInfo declared = app.getPackageManager().getServiceInfo(new ComponentName(app, MainService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, declared.getForegroundServiceType());
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains(Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE));
        Notification status = shadowOf(service).getLastForegroundNotification();
        assertEquals("channelMain", status.getChannelId());
        assertEquals(com.ralsaren.totalcleaner.smart_charger.BatteryService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Each tile in the status's content view must open its own screen; RAM and settings both
        // lead to MainActivity.
        assertTile(status.contentView, R.id.ll_storage, JunkActivity.class);
        assertTile(status.contentView, R.id.ll_ram, MainActivity.class);
        assertTile(status.contentView, R.id.ll_battery, BatteryActivity.class);
        assertTile(status.contentView, R.id.iv_settings, MainActivity.class);

        // Smart Guard switched off: the next refresh takes the status away
        assertNotNull(shadowOf(notifications).getNotification(488327));
        app.prefs.edit().putBoolean("smartGuard", false).commit();
        refresh();
        assertNull(shadowOf(notifications).getNotification(488327));
        // The helper drops its own reference to the status as well as the posted notification.
        assertNull(app.notificationHelper.notification);
    }

    /** The screen that a tap on the tile opens (the click the RemoteViews hold for it). */
    private static void assertTile(RemoteViews views, int id, Class<?> screen) {
        // RemoteViews has no public getter for clicks, so its private mActions list is read; a
        // click is stored as a SetOnClickResponse action whose mResponse holds the PendingIntent.
        for (Object action : (List<?>) ReflectionHelpers.getField(views, "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse") && (int) ReflectionHelpers.getField(action, "mViewId") == id) {
                PendingIntent click = ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mPendingIntent");
                assertEquals(screen.getName(), lastIntent(click).getComponent().getClassName());
                return;
            }
        }
        // Fails rather than passing quietly when the view id has no click at all.
        fail("no click on tile " + id);
    }

    @Test
    public void aRamJumpRaisesTheBoostAlertAndItsDismissalIsRecorded() throws Exception {
        // At the 30% baseline nothing is posted under 488329, the id both the boost and battery
        // alerts use.
        refresh();
        assertNull(shadowOf(notifications).getNotification(488329));

        // Going from 30% to 90% used between two refreshes is the jump that raises the boost
        // alert.
        setRamUsed(90);
        refresh();
        Notification alert = shadowOf(notifications).getNotification(488329);
        assertNotNull(alert);
        assertEquals("channel_ram", alert.getChannelId());
        assertEquals(BoostActivity.class.getName(), lastIntent(alert.contentIntent).getComponent().getClassName());

        long before = System.currentTimeMillis();
        // Sends the delete intent as the system would on a swipe; idling the main looper lets the
        // receiver run and store the dismissal time.
        alert.deleteIntent.send(app, 0, null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // before is read ahead of the send, so any time the receiver writes is at least that
        // value.
        assertTrue(app.prefs.getLong("lastBoostNotifDismissedTime", 0) >= before);
        assertNull(shadowOf(notifications).getNotification(488329));

        // still overloaded, but dismissed a moment ago
        refresh();
        // RAM is still at 90%, so only the recorded dismissal keeps the alert from coming back.
        assertNull(shadowOf(notifications).getNotification(488329));
    }

    @Test
    public void theLowBatteryAlertComesAtTheThresholdAndGoesWhenCharged() throws InterruptedException {
        // 22% raises nothing and 21% does, so the threshold lies between them.
        setBattery(22);
        refresh();
        assertNull(shadowOf(notifications).getNotification(488329));

        setBattery(21);
        refresh();
        Notification alert = shadowOf(notifications).getNotification(488329);
        assertNotNull(alert);
        assertEquals("channel_battery", alert.getChannelId());
        Intent open = lastIntent(alert.contentIntent);
        assertEquals(BatteryActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isAutoStartBoosting", false));

        // Charging back to 60% removes the alert on the next refresh, with no dismissal needed.
        setBattery(60);
        refresh();
        assertNull(shadowOf(notifications).getNotification(488329));
    }

    @Test
    public void oldMessengerMediaBringsTheMessengerReminder() throws Exception {
        // Installs a package treated as a messenger, then puts one file in its media folder that
        // is larger than storageThreshold and 400 days old.
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new android.content.pm.ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        File photo = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images/old.jpg");
        photo.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(photo, "rw")) {
            file.setLength(AppConfig.getInstance().storageThreshold + 1); // sparse: no disk used
        }
        // 400 days is 34,560,000,000 ms, beyond int range, hence the long literal 400L.
        photo.setLastModified(System.currentTimeMillis() - 400L * 24 * 3600 * 1000);
        // the last messenger check was two days ago
        app.prefs.edit().putLong("MC_CLEAN", System.currentTimeMillis() - 2 * AppConfig.getInstance().cleanIntervalMillis).commit();

        refresh();
        Notification reminder = null;
        // The reminder arrives after refresh returns, so this polls every 100 ms, up to 100 times
        // (10 s), before failing.
        for (int waited = 0; reminder == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            reminder = shadowOf(notifications).getNotification(488328);
        }
        assertNotNull(reminder);
        assertEquals("channel_MessengerCleaner", reminder.getChannelId());
        assertEquals(MessengerTypesActivity.class.getName(), lastIntent(reminder.contentIntent).getComponent().getClassName());
    }

    /** Boot on Android 11: from Android 12 on the receiver starts MainService only while a screen of the app is open. */
    private Intent boot() {
        // Saves the runner's SDK level so finally restores it even if the broadcast throws,
        // keeping later tests on the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            // Clearing first makes getNextStartedService return only what this boot started, or
            // null if nothing was.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            // Broadcasts are delivered on the main looper, so the receiver only runs once it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void onBootTheStarterReceiverStartsMainServiceWhenSmartGuardIsOn() {
        Intent started = boot();
        assertNotNull(started);
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());

        // With smartGuard off the same boot starts nothing.
        app.prefs.edit().putBoolean("smartGuard", false).commit();
        assertNull(boot());
    }
}
