/*
 * Checks the debug menu MainActivity shows in testing mode: its hidden item appears once
 * testingMode is set, and two items open LogActivity with config and tracker details. The other
 * items are clicked for their effects on dialogs, flags and prefs. TcApplication.testingMode is
 * static, so the test sets it back to false at its end.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.tracker.Tracker;
import com.ralsaren.totalcleaner.analytics.LogActivity;
import com.totalcleanerlite.android.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J20: the debug menu of testing mode and the log screen. */
@RunWith(AppTestRunner.class)
public class DebugMenuTest {

    /**
     * Up to 200 rounds of 100 ms on both the looper clock and the wall clock, then an assertion
     * that the config is ready.
     */
    private static void waitForConfig() throws InterruptedException {
        for (int i = 0; i < 200 && !AppConfig.getInstance().ready; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(AppConfig.getInstance().ready);
    }

    /** Clicks the menu item and shows the log screen that it opens. */
    private static String logShownAfter(MainActivity main, int item) {
        assertTrue(shadowOf(main).clickMenuItem(item));
        // Consumes the next started activity, so each call must follow a click that starts exactly
        // that LogActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        return ((TextView) log.findViewById(R.id.tv_log)).getText().toString();
    }

    @Test
    public void eachDebugItemDoesItsJob() throws InterruptedException {
        waitForConfig();
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.menu_test).isVisible());
        TcApplication.testingMode = true;
        // The menu is already built, so it must be invalidated and the looper idled before the
        // visibility check sees the new flag.
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.menu_test).isVisible());

        // 5 is this key's default when no fetch has answered.
        assertTrue(logShownAfter(main, R.id.menu_showConfig).contains("rewardedVidsForPremiumAmount=5"));
        String trackerLog = logShownAfter(main, R.id.menu_showFenlavikTrackerInfo);
        assertTrue(trackerLog, trackerLog.contains("sdkFirstInitTime=" + Tracker.getInstance().firstInitTime));

        assertTrue(shadowOf(main).clickMenuItem(R.id.showFreeRamStat));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Saved before the click so the check passes whichever way the flag started.
        boolean active = TcApplication.active;
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_toggleInterInDebug));
        assertEquals(!active, TcApplication.active);

        // These two items are only checked to be handled; the idle then runs whatever they posted.
        assertTrue(shadowOf(main).clickMenuItem(R.id.checkNotifications));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_consumeAll));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_enablePremiumByAds));
        // premium_date reads 0 when unset, so a positive value means the item granted premium.
        assertTrue(app.prefs.getLong("premium_date", 0) > 0);
        TcApplication.testingMode = false;
    }
}
