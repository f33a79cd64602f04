/*
 * Checks that the home screen's three figures come from the device's storage, memory and battery
 * state, and that each tile starts its own screen. The numbers are fed in through Robolectric
 * shadows and a sticky broadcast before the activity is built. Each figure is then checked twice,
 * as a percent label and as a progress bar.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.game_box.GameAppsActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(AppTestRunner.class)
public class HomeTest {

    @Test
    public void figuresComeFromTheDeviceAndEachTileOpensItsScreen() {
        TcApplication app = (TcApplication) RuntimeEnvironment.getApplication();
        // storage 60% used, RAM 75% used (1 GB of 4 GB free), battery at 37%
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 GB available of 4 GB total means 3 of 4 are in use, which is 75%; the free gigabyte is
        // also shown in the RAM info line below.
        memory.availMem = 1L << 30;
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Sent sticky, so the intent stays in place for code that registers for battery changes
        // afterwards; level 37 on a scale of 100 gives 37%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 100));

        // The activity is built with the intent from newLuckyIntent(app, null) rather than a bare
        // launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        // Runs the work the activity posted while it was set up; the figures are checked only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertFigure(main, R.id.tv_storagePercent, R.id.pb_storage, 60);
        assertFigure(main, R.id.tv_ramPercent, R.id.pb_ram, 75);
        assertFigure(main, R.id.tv_batteryPercent, R.id.pb_battery, 37);
        // The free-memory line is compared with the same formatter and string resource the screen
        // uses, so the text matches whatever locale formatting applies.
        assertEquals(main.getString(R.string.home_free_msg, android.text.format.Formatter.formatShortFileSize(main, 1L << 30)),
                ((TextView) main.findViewById(R.id.tv_ramInfo)).getText().toString());

        assertOpens(main, R.id.ll_storage, JunkActivity.class);
        assertOpens(main, R.id.ll_ram, BoostActivity.class);
        assertOpens(main, R.id.ll_battery, BatteryActivity.class);
        assertOpens(main, R.id.bt_messenger, MessengerAppSelectionActivity.class);
        assertOpens(main, R.id.bt_ramManager, RamManagerActivity.class);
        assertOpens(main, R.id.bt_gameBox, GameAppsActivity.class);
    }

    /**
     * The label must read the percent followed by %, and the bar's progress must be the same whole
     * number.
     */
    private static void assertFigure(MainActivity main, int textId, int barId, int percent) {
        assertEquals(percent + "%", ((TextView) main.findViewById(textId)).getText().toString());
        assertEquals(percent, ((ProgressBar) main.findViewById(barId)).getProgress());
    }

    /**
     * Idles the looper in case the click's start is posted. getNextStartedActivity then removes
     * the oldest recorded start, so each tile is matched with its own intent, provided that each
     * click starts exactly one screen.
     */
    private static void assertOpens(MainActivity main, int tileId, Class<?> screen) {
        main.findViewById(tileId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
