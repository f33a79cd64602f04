/*
 * Robolectric tests that open the smart charger through the home screen's battery bar and check it
 * against the app's state. Each test feeds battery state as sticky ACTION_BATTERY_CHANGED
 * broadcasts, writes learned time-per-level values into the "settings.xml" preferences, and sets
 * system settings and shadow services. The tests then advance the main looper with idle and read
 * the Info, Optimize and Graph fragments, the extend dialog, BatteryService and GraphActivity.
 * Started activities are only recorded by Robolectric, so each test pops them from the shadow and
 * builds the next screen itself.
 */
package com.ralsaren.totalcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.battery.BatteryGraphFragment;
import app.battery.BatteryStatusFragment;
import app.battery.BatteryUtils;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.ralsaren.totalcleaner.boosting.SilentBoostingActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;
import com.ralsaren.totalcleaner.smart_charger.BatteryService;
import com.ralsaren.totalcleaner.smart_charger.GraphActivity;
import com.totalcleanerlite.android.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

/** J9: the smart charger screen (Info, Optimize, Graph tabs, GraphActivity) and BatteryService. */
@RunWith(AppTestRunner.class)
public class SmartChargerTest {
    /**
     * The Robolectric application that every test's broadcasts, preferences and shadows go
     * through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Moves the main looper's clock forward by millis and runs what falls due; idle(0) runs only
     * tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Scale is fixed at 100, so level reads as a percent. Voltage is in millivolts and temperature
     * in tenths of a degree, so 4200 shows as "4.2" and 315 as 31.5°C.
     */
    private static Intent battery(int level, int status, int plugged, int health, int voltage, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * On battery (plugged 0) with good health, 3.9 V and 30.0°C.
     */
    private static Intent discharging(int level) {
        return battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD, 3900, 300);
    }

    /** Home's battery bar, as a user opens the smart charger. */
    private BatteryActivity openCharger() {
        // Robolectric records the activity that the battery bar starts but does not launch it, so
        // the captured intent is built into a BatteryActivity below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.newLuckyIntent(app, null)).setup().get();
        idle(100);
        main.findViewById(R.id.ll_battery).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), next.getComponent().getClassName());
        BatteryActivity charger = Robolectric.buildActivity(BatteryActivity.class, next).setup().get();
        idle(100);
        return charger;
    }

    /**
     * Returns the first fragment of the given type attached to the activity. A missing one fails
     * the test with an AssertionError instead of returning null.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The value is stored as a string. commit writes synchronously, so the screen opened
     * afterwards already sees it.
     */
    private void savedTimePerLevel(String key, long millis) {
        app.getSharedPreferences("settings.xml", Context.MODE_PRIVATE).edit().putString(key, String.valueOf(millis)).commit();
    }

    /**
     * Checks the Info tab while charging and after an unplug, with the prediction computed from
     * the saved time per level.
     */
    @Test
    public void infoTabShowsTheBatteryStateWithTheTimeToFullOrEmptyAndRefreshes() {
        // 59.9 s per level while charging on AC; 120 s per level while discharging.
        savedTimePerLevel("PREF_TIME_AC", 59900);
        savedTimePerLevel("PREF_TIME_DISCHARGING", 120000);
        // Sent as sticky before the screen opens, so its receiver gets this state as soon as it
        // registers.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 315));
        BatteryActivity charger = openCharger();
        ((TabLayout) charger.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // the device repeats its state (as it does for each change of voltage or temperature)
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 315));
        idle(100);
        BatteryStatusFragment info = charger.infoFragment;
        assertEquals("40%", charger.batteryLevelText.getText().toString());
        assertEquals(app.getString(R.string.batteryStatus_health_good_value), info.healthView.getText().toString());
        assertEquals("4.2", info.voltageView.getText().toString());
        assertEquals(String.format("%.1f°C", 31.5f), info.temperatureView.getText().toString());
        // The capacity comes from BatteryUtils and is shown with no decimals.
        assertEquals(String.format("%.0f mAh", BatteryUtils.getBatteryCapacity(app)), info.capacityView.getText().toString());
        assertEquals(app.getString(R.string.batteryCharging_prediction_To100_title), info.predictionNameView.getText().toString());
        // 60 × 59.9 s is 3594 s; the text rounds to "1h" rather than cutting it to 59m.
        assertEquals("1h", info.predictionView.getText().toString()); // 60 levels to full at 59.9 s each: 59.9 minutes

        // unplugged: the screen follows the next broadcast, the time to empty once the level step is taken
        app.sendStickyBroadcast(battery(41, BatteryManager.BATTERY_STATUS_DISCHARGING, 0,
                BatteryManager.BATTERY_HEALTH_OVERHEAT, 3900, 450));
        // More than a second of looper time passes, so delayed updates run before the views are
        // read.
        idle(1100);
        assertEquals("41%", charger.batteryLevelText.getText().toString());
        assertEquals(app.getString(R.string.batteryStatus_health_overheat_value), info.healthView.getText().toString());
        assertEquals("3.9", info.voltageView.getText().toString());
        assertEquals(String.format("%.1f°C", 45f), info.temperatureView.getText().toString());
        assertEquals(app.getString(R.string.batteryCharging_prediction_To0_title), info.predictionNameView.getText().toString());
        // 41 × 120 s is 4920 s, exactly 82 minutes.
        assertEquals("1h22m", info.predictionView.getText().toString()); // 41 levels at 120 s each
    }

    /**
     * Checks that the prediction uses the rate for the current power source after level changes
     * and tab switches.
     */
    @Test
    public void aTabSwitchShowsTheTimeAtTheLearnedRate() {
        savedTimePerLevel("PREF_TIME_AC", 45000);
        savedTimePerLevel("PREF_TIME_DISCHARGING", 300000);
        app.sendStickyBroadcast(discharging(64));
        BatteryActivity charger = openCharger();
        TabLayout tabs = charger.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        idle(100);
        // 64 × 300 s is 19200 s, or 320 minutes.
        assertEquals("5h20m", charger.infoFragment.predictionView.getText().toString()); // 64 levels at 300 s each

        // plugged in: after the level step the time to full at the AC rate, also once the user comes back to Info
        app.sendStickyBroadcast(battery(23, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 300));
        idle(1100);
        // Leaving Info and coming back makes the tab show its prediction again, which must still
        // use the AC rate.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        idle(100);
        // 77 × 45 s is 3465 s, or 57.75 minutes, shown rounded as 58m.
        assertEquals("58m", charger.infoFragment.predictionView.getText().toString()); // 77 levels at 45 s each

        // a level step and a broadcast without a level together: the step is taken at the AC rate, also after a tab switch
        app.sendStickyBroadcast(battery(24, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 300));
        // This broadcast carries no extras at all.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        idle(1100);
        // 76 × 45 s is 3420 s, exactly 57 minutes.
        assertEquals("57m", charger.infoFragment.predictionView.getText().toString()); // 76 levels at 45 s each
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        idle(100);
        assertEquals("57m", charger.infoFragment.predictionView.getText().toString());
    }

    /**
     * Each Optimize switch must change the system state it stands for.
     */
    @Test
    public void optimizeTabSwitchesWifiBluetoothBrightnessAndAutoBrightness() {
        // Bluetooth permission and the write-settings app op are granted, so the switches act
        // without asking. The device also gets a light sensor.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Manual mode at 200 on the 0–255 brightness scale.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on and Bluetooth off, so the two switches start checked and unchecked.
        wifi.setWifiEnabled(true);
        android.bluetooth.BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        bluetooth.disable();

        BatteryActivity charger = openCharger();
        BatteryOptimizationFragment optimize = fragment(charger, BatteryOptimizationFragment.class);
        assertTrue(optimize.wifiSwitch.isChecked());
        assertFalse(optimize.bluetoothSwitch.isChecked());

        optimize.bluetoothSwitch.performClick();
        assertTrue(bluetooth.isEnabled());

        // from API 29 an app can't switch Wi-Fi itself: the switch opens the system's Wi-Fi panel, and the
        // switch follows the state the user leaves there
        optimize.wifiSwitch.performClick();
        // The panel is started for a result, so it is read from the for-result queue.
        assertEquals("android.settings.panel.action.INTERNET_CONNECTIVITY", shadowOf(charger).getNextStartedActivityForResult().intent.getAction());
        wifi.setWifiEnabled(false);
        // The switch is put back in the wrong state on purpose. The assertion below then shows the
        // Wi-Fi state broadcast resyncs it from WifiManager.
        optimize.wifiSwitch.setChecked(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle(100);
        assertFalse(optimize.wifiSwitch.isChecked());

        optimize.autoSwitch.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // a tap on the slider at a quarter of its width sets the brightness there
        Slider slider = optimize.brightnessSlider;
        // Judging by the assertion below, the slider runs from 0 to 100 and a value v is written
        // as (int)(v / 100 × 255); a value of 25, for example, gives 63.
        float x = slider.getWidth() / 4f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        idle(100);
        assertTrue(slider.getValue() < 50);
        assertEquals((int) (slider.getValue() / 100f * 255),
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /**
     * The extend dialog must apply only the boxes left ticked when OK is pressed.
     */
    @Test
    public void extendDialogAppliesWhatIsTicked() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Auto brightness and Bluetooth start on, so the ticked boxes have something to turn off.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        android.bluetooth.BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        bluetooth.enable();

        BatteryActivity charger = openCharger();
        BatteryOptimizationFragment optimize = fragment(charger, BatteryOptimizationFragment.class);
        // The button opens the dialog that the fragment keeps in its dialog field.
        charger.findViewById(R.id.bt_optimization).performClick();
        idle(100);
        // all ticked by default but Wi-Fi, which the user unticks
        optimize.dialog.findViewById(R.id.dlg_cb_wifi).performClick();
        optimize.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertFalse(bluetooth.isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // Brightness is cut to 80% of the starting 200, about 160.
        assertEquals((int) (0.8f * 200 / 255f * 255), Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // Started activities are popped in order: the boost first, then nothing more.
        Intent boost = shadowOf(charger).getNextStartedActivity();
        assertEquals(SilentBoostingActivity.class.getName(), boost.getComponent().getClassName());
        assertNull(shadowOf(charger).getNextStartedActivity()); // Wi-Fi unticked: no panel
    }

    /**
     * A brightness box ticked without write access must wait for it and then be applied with the
     * rest.
     */
    @Test
    public void aBrightnessBoxTickedBeforeWriteAccessIsAppliedOnceItIsGranted() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Write-settings access is denied, so ticking the brightness box sends the user to the
        // hint screen for a result.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        BatteryActivity charger = openCharger();
        BatteryOptimizationFragment optimize = fragment(charger, BatteryOptimizationFragment.class);
        charger.findViewById(R.id.bt_optimization).performClick();
        idle(100);
        CheckBox bright = optimize.dialog.findViewById(R.id.dlg_cb_bright);
        bright.performClick();
        ShadowActivity.IntentForResult hint = shadowOf(charger).getNextStartedActivityForResult();
        assertEquals(HintWriteSettingsActivity.class.getName(), hint.intent.getComponent().getClassName());

        // the user grants the access on the hint screen, which returns OK
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Delivers the hint's result back to the charger, as on returning from that screen.
        shadowOf(charger).receiveResult(hint.intent, Activity.RESULT_OK, null);
        assertTrue(bright.isChecked());
        optimize.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The 80% cut of 200 is applied once access is granted.
        assertEquals((int) (0.8f * 200 / 255f * 255), Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    /**
     * The series is filled outside the main looper's control. This loop waits up to 100 × 20 ms of
     * wall time, idling the looper each time so a posted result lands. It asserts nothing; a
     * still-empty graph fails at get(0).
     */
    private static void waitForSeries(BatteryGraphFragment graph) throws InterruptedException {
        for (int i = 0; i < 100 && graph.graphView.getSeries().isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    /**
     * The service must record battery rows, learn a discharge time per level, and have both graphs
     * plot those rows.
     */
    @Test
    public void serviceRecordsStatesAndLearnsTimePerLevelAndTheGraphsPlotThem() throws InterruptedException {
        // Only create() is run on the service before the broadcasts.
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class, new Intent(app, BatteryService.class)).create();
        // Four discharging levels, 50 to 47. Each broadcast is about 30 ms of wall time after the
        // last, which is where the lower bound of 30 on the learned time comes from.
        for (int level = 50; level >= 47; level--) {
            app.sendStickyBroadcast(discharging(level));
            idle(0);
            Thread.sleep(30);
        }
        // the 49 -> 48 step gives the first time per level, the 48 -> 47 step is averaged in
        long learned = BatteryUtils.getSavedTime(app, 0);
        assertTrue(String.valueOf(learned), learned >= 30 && learned < 5000);
        // -1 means no AC rate has been learned.
        assertEquals(-1, BatteryUtils.getSavedTime(app, BatteryManager.BATTERY_PLUGGED_AC));

        // a change of power source ends the run: plugging in at 47 adds a row (status) but learns nothing yet
        app.sendStickyBroadcast(battery(47, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC,
                BatteryManager.BATTERY_HEALTH_GOOD, 4200, 300));
        idle(0);
        assertEquals(-1, BatteryUtils.getSavedTime(app, BatteryManager.BATTERY_PLUGGED_AC));

        BatteryActivity charger = openCharger();
        BatteryGraphFragment graph = fragment(charger, BatteryGraphFragment.class);
        waitForSeries(graph);
        LineGraphSeries<?> series = (LineGraphSeries<?>) graph.graphView.getSeries().get(0);
        // Four discharging rows plus the charging row at 47 make five points between 47 and 50.
        assertEquals(50, series.getHighestValueY(), 0);
        assertEquals(47, series.getLowestValueY(), 0);
        assertEquals(5, count(series));

        graph.graphView.performClick();
        Intent full = shadowOf(charger).getNextStartedActivity();
        assertEquals(GraphActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen graph holds its own BatteryGraphFragment, which must load the same five
        // rows.
        GraphActivity graphActivity = Robolectric.buildActivity(GraphActivity.class, full).setup().get();
        BatteryGraphFragment fullGraph = fragment(graphActivity, BatteryGraphFragment.class);
        waitForSeries(fullGraph);
        assertEquals(5, count((LineGraphSeries<?>) fullGraph.graphView.getSeries().get(0)));
        graphActivity.findViewById(R.id.iv_close).performClick();
        assertTrue(graphActivity.isFinishing());
        // Destroying the service keeps it from outliving the test.
        service.destroy();
    }

    /**
     * Counts every point, since the x range asked for is unbounded at both ends.
     */
    private static int count(LineGraphSeries<?> series) {
        int n = 0;
        for (java.util.Iterator<?> it = series.getValues(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY); it.hasNext(); it.next()) {
            n++;
        }
        return n;
    }

    /**
     * Connecting power must open the charger screen only while the smart charger is on.
     */
    @Test
    public void powerConnectOpensTheChargerScreenOnlyWhenTheSmartChargerIsOn() {
        ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class, new Intent(app, BatteryService.class)).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryActivity.class.getName(), opened.getComponent().getClassName());
        // The screen knows it was opened by the service.
        assertTrue(opened.getBooleanExtra("fromService", false));

        ((TcApplication) app).smartChargerState = -1;
        ((TcApplication) app).prefs.edit().putBoolean("smartCharger", false).commit();
        // With the smart charger turned off, the same broadcast must start nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        service.destroy();
    }
}
