/*
 * Runs the Extend step of the smart charger when the dialog's OK button is pressed. The five
 * boxes' current states are compared with the state string captured earlier, to log the run as
 * Default or Custom. The start time is then recorded and each selected code in the shared set is
 * applied. Code 11 fires the fragment's lifecycleListener. Code 12 turns Wi-Fi off or opens the
 * connectivity panel. Code 13 turns Bluetooth off. Codes 14 and 15 change brightness. Finally the
 * method schedules a switch refresh, sets app state 3, and flags pending work when the set is
 * non-empty.
 */
package app.battery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.CheckBox;

import app.analytics.AnalyticsHelper;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivityResetter;
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class SmartChargerOkListener implements DialogInterface.OnClickListener {


    public final BatteryOptimizationFragment owner;
    public final CheckBox brightnessBox;
    public final CheckBox bluetoothBox;
    public final CheckBox wifiBox;
    public final CheckBox dataBox;
    public final CheckBox autoBrightnessBox;
    /**
     * Compared as a plain string with the five booleans that onClick concatenates in box order.
     */
    public final String initialState;
    public final HashSet selectedItems;
    public final Context context;

    public SmartChargerOkListener(BatteryOptimizationFragment batteryOptimizationFragment, 
                           CheckBox checkBox,
                           CheckBox checkBox2, 
                           CheckBox checkBox3, 
                           CheckBox checkBox4, 
                           CheckBox checkBox5, 
                           String str, 
                           HashSet hashSet, 
                                            Context context) {
        this.owner = batteryOptimizationFragment;
        this.brightnessBox = checkBox;
        this.bluetoothBox = checkBox2;
        this.wifiBox = checkBox3;
        this.dataBox = checkBox4;
        this.autoBrightnessBox = checkBox5;
        this.initialState = str;
        this.selectedItems = hashSet;
        this.context = context;
    }

    @Override

    public final void onClick(DialogInterface dialogInterface, int i) {
        BatteryOptimizationFragment batteryOptimizationFragment = this.owner;
        CheckBox checkBox = this.brightnessBox;
        CheckBox checkBox2 = this.bluetoothBox;
        CheckBox checkBox3 = this.wifiBox;
        CheckBox checkBox4 = this.dataBox;
        CheckBox checkBox5 = this.autoBrightnessBox;
        String stringBuilder = this.initialState;
        HashSet items = this.selectedItems;
        Context context = this.context;
        Objects.requireNonNull(batteryOptimizationFragment);
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(checkBox.isChecked());
        stringBuilder2.append(checkBox2.isChecked());
        stringBuilder2.append(checkBox3.isChecked());
        stringBuilder2.append(checkBox4.isChecked());
        stringBuilder2.append(checkBox5.isChecked());
        String stringBuilder3 = stringBuilder2.toString();
        Bundle bundle = new Bundle();
        // Example: with the brightness and Wi-Fi boxes ticked and the others clear, the string is
        // "truefalsetruefalsefalse". Only an exact match with initialState logs Level Default.
        if (stringBuilder.equals(stringBuilder3)) {
            bundle.putString("Level", "Default");
        } else {
            bundle.putString("Level", "Custom");
        }
        AnalyticsHelper.logEventInternal("smartCharger_extend_started", bundle);
        // Stored under time_chargerOptimize as the current epoch time in milliseconds, before any
        // code is applied.
        batteryOptimizationFragment.app.prefs.edit().putLong("time_chargerOptimize", System.currentTimeMillis()).apply();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // Codes without a case fall to default and are ignored. A set holds each code at most
            // once, so each action runs at most once per click, in HashSet order rather than the
            // order of selection.
            switch ((Byte) it.next()) {
                case (byte) 11: {
                    // Code 11 changes nothing directly. It only calls onGranted() on the
                    // fragment's lifecycleListener when one is set.
                    MyActivity.ResultCallback resultCallback = batteryOptimizationFragment.lifecycleListener;
                    if (resultCallback != null) {
                        resultCallback.onGranted();
                    }
                    break;
                }
                case (byte) 12:

                    // From Android 10 (API 29) apps cannot toggle Wi-Fi themselves. The system
                    // Internet connectivity panel is therefore opened with request code 111 for
                    // the user to act on. Older versions switch Wi-Fi off directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        batteryOptimizationFragment.startActivityForResult(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"), 111);
                    } else {
                        PermissionUtils.setWifiEnabled(context, false);
                    }
                    break;

                case (byte) 13:
                    PermissionUtils.setBluetoothEnabled(context, false);
                    break;
                case (byte) 14:
                    // Brightness changes are attempted only while owner.canWriteSettings is true.
                    // Otherwise codes 14 and 15 do nothing.
                    if (batteryOptimizationFragment.canWriteSettings) {
                        Objects.requireNonNull(context, "context");
                        // A screen_brightness_mode of 0 is manual mode, which turns automatic
                        // brightness off.
                        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
                    }
                    break;
                case (byte) 15:
                    if (batteryOptimizationFragment.canWriteSettings) {
                        float a2 = PermissionUtils.getScreenBrightness(batteryOptimizationFragment.activity);
                        // Example: a brightness of 0.5 becomes 0.4. Each further Extend lowers it
                        // by another 20%.
                        float f = 0.8f * a2;
                        PermissionUtils.setScreenBrightness(batteryOptimizationFragment.activity, f);
                    }
                    break;

                default:
                    break;
            }
        }
        // The handler binds to the looper of the thread handling the click. The follow-up task
        // runs 2 s later and syncs the switches and the slider with the new system state; until
        // then a Wi-Fi or Bluetooth broadcast shows the pending toast.
        Handler handler = new Handler();

        handler.postDelayed(batteryOptimizationFragment::refreshSwitches, 2000);
        batteryOptimizationFragment.app.appState.setState(3);
        batteryOptimizationFragment.toastPending = true;


        // pendingAction 1 is written on the listener's resetPendingState only when some code was
        // selected. An empty set still logs the event, schedules the refresh and sets state 3.
        if (!items.isEmpty()) {
            BatteryOptimizationFragment.OptimizationListener optimizationListener = batteryOptimizationFragment.listener;
            if (optimizationListener != null) {
                ((BatteryActivityResetter) optimizationListener).resetPendingState.pendingAction = 1;
            }
        }

    }
}
