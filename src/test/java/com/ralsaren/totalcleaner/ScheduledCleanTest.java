/*
 * Tests the scheduled junk clean: the schedule switch and period on the schedule tab, and
 * ProblemFinderWorker, which runs due cleans for premium users and posts the come-back reminder.
 * The worker is built through WorkManager's default factory and its doWork runs on the test
 * thread, after a check that the app enqueued the unique work. The schedule lives in
 * JunkScheduler's own prefs as a next-run time "junkScheduler_on" (0 when off), a period and a
 * size threshold. The before method clears JunkScheduler's cached statics and makes a new
 * NotificationHelper, and a 4 KB file in external storage serves as junk whose existence shows
 * whether a clean ran.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.totalcleanerlite.android.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ScheduledCleanTest {
    private TcApplication app;
    private NotificationManager notifications;

    @Before
    public void newProcess() { // the process-wide statics of a fresh start
        app = (TcApplication) RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // JunkScheduler's cached prefs and value are cleared, so nothing from an earlier test is
        // reused.
        JunkScheduler.prefs = null;
        JunkScheduler.cachedOn = null;
        // One new helper is stored both on the application and as the static instance, so neither
        // keeps one from an earlier test.
        app.notificationHelper = NotificationHelper.instance = new NotificationHelper(app);
    }

    private MainActivity openScheduleTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        // Opening the schedule tab is where a free user meets the premium sheet, as the first test
        // checks.
        main.findViewById(R.id.junkScheduleFragment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A finger's tap: down and up on the view. */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        // Both events share one down time and come 50 ms apart at (2, 2) inside the view, so the
        // view's touch handling reads them as one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the worker that the app enqueues, made as WorkManager makes it. */
    private void runWorker() throws Exception {
        // Fails unless the app enqueued the unique work, so each run also proves the worker is
        // scheduled.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("problemFinderWorker").get().isEmpty());
        // Empty input and tags, run count 0, and Runnable::run as the executor, so anything handed
        // to it runs at once on the test thread; the remaining arguments are null.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        ((ProblemFinderWorker) WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(
                app, ProblemFinderWorker.class.getName(), parameters)).doWork();
    }

    private static File logFile() throws Exception {
        // 4096 zero bytes at the storage root, returned so a test can check whether a clean
        // deleted it.
        File log = new File(Environment.getExternalStorageDirectory(), "old.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(new byte[4096]);
        }
        return log;
    }

    private long dueSchedule() {
        long now = System.currentTimeMillis();
        // A next-run time one second in the past makes the schedule due; commit writes at once so
        // the worker reads it, and now is returned for the next-run checks.
        JunkScheduler.getPrefs(app).edit().putLong("junkScheduler_on", now - 1000).commit();
        return now;
    }

    @Test
    public void aFreeUserGetsThePremiumSheetAndNoSchedule() {
        MainActivity main = openScheduleTab();
        // A free user opening the tab gets the premium sheet; it is cancelled so the switch can be
        // tapped.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().cancel();

        CompoundButton onOff = main.findViewById(R.id.sw_onoff);
        tap(onOff);
        // The tap leaves the switch off, and no next-run time is stored.
        assertFalse(onOff.isChecked());
        assertFalse(JunkScheduler.isScheduled(app));
        assertEquals(0, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0));
    }

    @Test
    public void aPremiumUserSchedulesAndTheDueCleanRunsAndNotifies() throws Exception {
        app.isPremium = true; // paid, set by the test alone
        MainActivity main = openScheduleTab();
        // A paid user gets no premium sheet.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        CompoundButton onOff = main.findViewById(R.id.sw_onoff);
        long before = System.currentTimeMillis();
        tap(onOff);
        assertTrue(onOff.isChecked());
        assertTrue(JunkScheduler.isScheduled(app));
        // Turning on sets the next run one day ahead; the 2000 ms delta allows for the time
        // between before and the tap.
        assertEquals(before + JunkScheduler.ONE_DAY_MILLIS, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0), 2000);
        // The second period stores two days and moves the next run to two days from now.
        main.findViewById(R.id.rb_period2).performClick();
        assertEquals(JunkScheduler.TWO_DAYS_MILLIS, JunkScheduler.getPrefs(app).getLong("junkScheduler_period", 0));
        assertEquals(before + JunkScheduler.TWO_DAYS_MILLIS, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0), 2000);

        // not yet due: nothing is cleaned
        File log = logFile();
        // The schedule is still two days ahead, so the file survives.
        runWorker();
        assertTrue(log.exists());

        long now = dueSchedule();
        // Now due: the file is deleted and the done notification is posted on channel_premium with
        // a content intent opening MainActivity.
        runWorker();
        assertFalse(log.exists());
        Notification done = shadowOf(notifications).getNotification(488330);
        assertNotNull(done);
        assertEquals("channel_premium", done.getChannelId());
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // the next clean is one period on
        assertEquals(now + JunkScheduler.TWO_DAYS_MILLIS, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0), 2000);

        // switched off by the user: no schedule is left
        tap(onOff);
        assertFalse(JunkScheduler.isScheduled(app));
        assertEquals(0, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0));
    }

    @Test
    public void belowTheSizeThresholdNothingIsCleanedButTheNextRunIsSet() throws Exception {
        app.isPremium = true;
        // The second threshold of the table is stored; the test's 4 KB file falls under it, so the
        // due run cleans nothing.
        JunkScheduler.getPrefs(app).edit().putLong("junkScheduler_size", JunkScheduler.sizeThresholds[1]).commit();
        long now = dueSchedule();
        File log = logFile();
        runWorker();
        assertTrue(log.exists());
        assertNull(shadowOf(notifications).getNotification(488330));
        // Even with no clean, the next run moves on by one day, the period when none is chosen.
        assertEquals(now + JunkScheduler.ONE_DAY_MILLIS, JunkScheduler.getPrefs(app).getLong("junkScheduler_on", 0), 2000);
    }

    @Test
    public void aDueCleanThatFreesNothingSaysItFreedZero() throws Exception {
        app.isPremium = true;
        new File(Environment.getExternalStorageDirectory(), "old.log").delete(); // an earlier test's, on the same volume
        dueSchedule();
        runWorker();
        Notification done = shadowOf(notifications).getNotification(488330);
        // The text formats a freed size of 0 with Formatter, so a run that freed nothing still
        // posts the notification.
        assertEquals(app.getString(R.string.notification_junkScheduler_msg, Formatter.formatShortFileSize(app, 0)),
                done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aScheduleLeftFromPaidTimeDoesNotCleanForAFreeUser() throws Exception {
        // Due schedule, but isPremium is left false: the file stays and no notification is posted.
        dueSchedule();
        File log = logFile();
        runWorker();
        assertTrue(log.exists());
        assertNull(shadowOf(notifications).getNotification(488330));
    }

    @Test
    public void theComeBackReminderFollowsAWeekOfAbsence() throws Exception {
        long now = System.currentTimeMillis();
        // Absent one minute less than the no-disturb span: no reminder yet.
        app.prefs.edit().putLong("time_lastPresence", now - AppConfig.getInstance().noDisturbAfterLastPresenceMillis + 60000).commit();
        runWorker();
        assertNull(shadowOf(notifications).getNotification(488331));

        // One minute past the span: the reminder is posted, opening MainActivity with
        // isLastPresence set.
        app.prefs.edit().putLong("time_lastPresence", now - AppConfig.getInstance().noDisturbAfterLastPresenceMillis - 60000).commit();
        runWorker();
        Notification reminder = shadowOf(notifications).getNotification(488331);
        assertNotNull(reminder);
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isLastPresence", false));
        // Posting the reminder resets time_lastPresence to about now, within 5 s.
        assertEquals(now, app.prefs.getLong("time_lastPresence", 0), 5000);
    }
}
