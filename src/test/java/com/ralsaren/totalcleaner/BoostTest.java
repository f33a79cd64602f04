/*
 * Tests the boost screens and the RAM manager against a device set up in apps(): three installed
 * apps, one of them ignored, and fixed RAM figures. Activities are chained by hand. click performs
 * a view click, runs the main looper and returns the intent it started, and the next step builds
 * that intent into the following activity. Results of activities started for a result are
 * delivered with receiveResult. Background work is awaited through Device.waitFor. The last killed
 * package is read back from the activity manager's shadow.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import app.utils.AppScanner;
import com.jjoe64.graphview.GraphView;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.boosting.SilentBoostingActivity;
import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.ralsaren.totalcleaner.view.IconfallView;
import com.totalcleanerlite.android.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;

/** J5 boost (animated and one-tap) and J6 the RAM manager, on apps installed through the package manager. */
@RunWith(AppTestRunner.class)
public class BoostTest {
    private final TcApplication app = Device.app();

    @Before
    public void apps() throws Exception {
        Device.install("com.example.chat", "Chat", 10);
        Device.install("com.example.maps", "Maps", 10);
        // Bank's package name sorts after the other two, and Bank is the app put on the ignore
        // list.
        Device.install("com.example.zbank", "Bank", 10);
        Device.ignore("com.example.zbank");
        // The second figure is the available RAM, which the shadow further down raises to 2 100
        // 000 000.
        Device.ram(5_000_000_000L, 2_000_000_000L);
    }

    /** Clicks the view on the activity and returns what the click started. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so a start made from a posted
        // task is seen too. The result is null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Set<String> packages(List<AppEntry> apps) {
        // A TreeSet makes the comparison ignore list order and collapse duplicates.
        Set<String> names = new TreeSet<>();
        for (AppEntry entry : apps) {
            names.add(entry.packageName);
        }
        return names;
    }

    private String killed() {
        // The shadow keeps only the last package passed to killBackgroundProcesses. Tests can
        // therefore check only that it is one of the boosted apps.
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    @Test
    public void boostFlingsTheAppsThatAreNotIgnoredKillsTheirProcessesAndShowsTheResult() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, click(main, R.id.ll_ram)).setup().get();
        // The ignored zbank is left out of the items to boost.
        assertEquals(Set.of("com.example.chat", "com.example.maps"), packages(boost.boostItems));

        // the screen draws the falling icons' frames: each drawn frame lets the next icon fall
        IconfallView fall = boost.findViewById(R.id.iconfall);
        // A 1x1 bitmap is enough to give the view a canvas to draw into.
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        boolean ended = Device.waitFor(() -> {
            fall.draw(screen);
            return boost.isFinishing();
        });
        assertTrue("the icon animation ended", ended);
        // By the time the screen finishes, no boost item is left.
        assertEquals(0, boost.boostItems.size());
        Intent result = shadowOf(boost).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Under the default shadow the available RAM never changes. The summary is therefore the
        // generic freed message rather than an amount, unlike in the test below.
        assertEquals(boost.getString(R.string.oneTapBoost_ramFreedAbstract_msg),
                ((TextView) shown.findViewById(R.id.tv_resultSummary)).getText().toString());
        // The boost time is polled for, because it may be recorded after the screen has finished.
        assertTrue(Device.waitFor(() -> app.ramMonitor.getLastBoostTime() > 0));
        assertTrue(Set.of("com.example.chat", "com.example.maps").contains(killed()));
    }

    /** The device: a killed app's process gives its RAM back (2 GB available become 2.1 GB). */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Calling super keeps the package recorded for killed(). Every kill then sets the same
            // available figure, so two kills still free 2 100 000 000 − 2 000 000 000 = 100 000
            // 000 bytes, not twice that.
            super.killBackgroundProcesses(packageName);
            Device.ram(5_000_000_000L, 2_100_000_000L);
        }
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void theBoostsResultShowsTheRamItFreed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, click(main, R.id.ll_ram)).setup().get();
        IconfallView fall = boost.findViewById(R.id.iconfall);
        Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(Device.waitFor(() -> {
            fall.draw(screen);
            return boost.isFinishing();
        }));
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, shadowOf(boost).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text fills the format string with 100 000 000 bytes in short form, the
        // difference worked out in the shadow.
        assertEquals(String.format(boost.getString(R.string.oneTapBoost_ramReleased_msg), Formatter.formatShortFileSize(app, 100_000_000L)),
                ((TextView) shown.findViewById(R.id.tv_resultSummary)).getText().toString());
    }

    @Test
    public void withEveryAppIgnoredTheBoostGoesStraightToItsResult() throws Exception {
        Device.ignore("com.example.chat");
        Device.ignore("com.example.maps");
        // With every app ignored there is nothing to animate. No frame is drawn here, and the
        // screen finishes by itself.
        BoostActivity boost = Robolectric.buildActivity(BoostActivity.class,
                BoostActivity.createIntent(app, app.appSettings.homeBoostNative, app.appSettings.homeBoostInter)).setup().get();
        assertTrue(Device.waitFor(boost::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(boost).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Device.waitFor(() -> app.ramMonitor.getLastBoostTime() > 0));
        // No call to killBackgroundProcesses happened, so the shadow's record stays null.
        assertEquals(null, killed());
    }

    @Test
    public void oneTapBoostFromTheChargerKillsTheProcessesThenShowsTheResult() throws Exception {
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        SilentBoostingActivity boost = Robolectric.buildActivity(SilentBoostingActivity.class,
                click(battery, R.id.iv_bat_top)).setup().get();
        // When done, the one-tap screen swaps its boosting section for its results section, and
        // the test waits for that switch.
        assertTrue(Device.waitFor(() -> boost.resultsSection.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, boost.boostingSection.getVisibility());
        assertEquals(boost.getString(R.string.oneTapBoost_ramFreedAbstract_msg), boost.ramReleasedText.getText().toString());
        assertTrue(Set.of("com.example.chat", "com.example.maps").contains(killed()));
    }

    @Test
    public void ramManagerDrawsTheHistoryListsTheRunningAppsKeepsTheEditedIgnoreListAndBoosts() throws Exception {
        long now = System.currentTimeMillis();
        for (int percent : new int[]{40, 60, 30}) {
            ContentValues row = new ContentValues();
            // now is decremented before each insert, so the rows lie one, two and three hours
            // back: 40 is newest, then 60, and 30 is oldest.
            row.put("fixDateTime", now -= 3600_000);
            row.put("usedRamPercent", percent);
            app.getDatabase().insert("ram_state", null, row);
        }
        // Maps gets no recent use, so with Bank ignored, only Chat is expected among the running
        // apps.
        Device.usedRecently("com.example.chat", "com.example.zbank");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Device.waitFor(() -> AppConfig.getInstance().ready));
        AppConfig.getInstance().sampleCount = 3; // remote maxPointsForGraph: the newest samples, not the oldest (30)
        RamManagerActivity ram = Robolectric.buildActivity(RamManagerActivity.class, click(main, R.id.bt_ramManager)).setup().get();

        // 40..60 padded to 37..62, the odd span evened from below
        GraphView graph = ram.findViewById(R.id.graph_ram);
        assertEquals(40, graph.getSeries().get(0).getLowestValueY(), 0);
        assertEquals(38, graph.getViewport().getMinY(false), 0);
        assertEquals(62, graph.getViewport().getMaxY(false), 0);
        // 60.0% is the used share of the figures set in apps(): (5 000 000 000 − 2 000 000 000) /
        // 5 000 000 000.
        assertEquals("60.0%", ((TextView) ram.findViewById(R.id.tv_cur_percent)).getText().toString());
        // The grids fill after the screen is built, hence the wait.
        assertTrue("the used apps less the ignored one", Device.waitFor(() -> ram.appsGrid.getChildCount() == 1));
        assertEquals("Chat", label(ram.appsGrid.getChildAt(0)));
        assertEquals(1, ram.ignoredAppsGrid.getChildCount());
        assertEquals("Bank", label(ram.ignoredAppsGrid.getChildAt(0)));

        ram.findViewById(R.id.tv_ignored_more).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(ram).getNextStartedActivityForResult();
        IgnoredAppsActivity editor = Robolectric.buildActivity(IgnoredAppsActivity.class, edit.intent).setup().get();
        // The editor's adapter is null until its app list has loaded.
        assertTrue(Device.waitFor(() -> editor.adapter != null));
        assertEquals("the ignored app first", "Bank", editor.adapter.apps.get(0).getLabel());
        for (String label : new String[]{"Bank", "Maps"}) {
            int position = labels(editor.adapter.apps).indexOf(label);
            // Each tap flips one app: Bank leaves the ignore list and Maps joins it, so the stored
            // list ends as Maps alone.
            editor.appListView.performItemClick(null, position, position);
        }
        // The editor already holds RESULT_OK after the edits, before it is closed.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Set.of("com.example.maps"), packages(AppScanner.getIgnoredApps(app, false)));
        // The editor's result is not passed back on its own, so it is delivered here. Idling then
        // lets the RAM manager rebuild its ignored grid.
        shadowOf(ram).receiveResult(edit.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Maps", label(ram.ignoredAppsGrid.getChildAt(0)));

        Intent boost = click(ram, R.id.bt_boost);
        assertEquals(BoostActivity.class.getName(), boost.getComponent().getClassName());
        // Starting the boost also finishes the RAM manager.
        assertTrue(ram.isFinishing());
    }

    @Test
    public void withoutUsageAccessTheRamManagerAsksForItThenListsTheRunningApps() throws Exception {
        RamManagerActivity ram = Robolectric.buildActivity(RamManagerActivity.class,
                new Intent(app, RamManagerActivity.class)).setup().get();
        // Before any usage data, the screen shows the button that asks for usage access and hides
        // the apps grid.
        assertEquals(View.VISIBLE, ram.usageStatsButton.getVisibility());
        assertEquals(View.GONE, ram.appsGrid.getVisibility());
        ram.usageStatsButton.performClick();
        ShadowActivity.IntentForResult hint = shadowOf(ram).getNextStartedActivityForResult();
        assertEquals(HintStatsActivity.class.getName(), hint.intent.getComponent().getClassName());

        // Usage is recorded for Maps only now, before the hint's result comes back. Afterwards the
        // grid lists Maps alone and the button is hidden.
        Device.usedRecently("com.example.maps");
        shadowOf(ram).receiveResult(hint.intent, Activity.RESULT_OK, null);
        assertTrue(Device.waitFor(() -> ram.appsGrid.getChildCount() == 1));
        assertEquals(View.GONE, ram.usageStatsButton.getVisibility());
        assertEquals("Maps", label(ram.appsGrid.getChildAt(0)));
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }

    private static List<String> labels(List<AppEntry> apps) {
        List<String> labels = new ArrayList<>();
        for (AppEntry entry : apps) {
            labels.add(entry.getLabel());
        }
        return labels;
    }
}
