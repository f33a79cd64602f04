/*
 * Handles the permission result for a Bluetooth switch toggle. When permission is granted it tries
 * to set Bluetooth to the requested state. When permission is denied, or the change fails, it
 * turns the switch back to its previous position without firing the switch's listener.
 */
package com.ralsaren.totalcleaner.smart_charger;

import android.widget.Toast;

import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.battery.PermissionUtils;

public class BluetoothPermissionHandler implements MyActivity.ResultCallback {

    public final BatteryOptimizationFragment settings;
    public final boolean enabled;

    public BluetoothPermissionHandler(BatteryOptimizationFragment settings, boolean enabled) {
        this.settings = settings;
        this.enabled = enabled;
    }

    @Override
    public void onGranted() {
            // toastPending is raised before the attempt, so it stays set whether the Bluetooth
            // change succeeds or fails.
            settings.toastPending = true;
            if (!PermissionUtils.setBluetoothEnabled(settings.activity, enabled)) {
                // The listener is detached before reverting so setChecked does not re-enter the
                // toggle handler, and it is reattached afterwards.
                settings.bluetoothSwitch.setOnCheckedChangeListener(null);
                settings.bluetoothSwitch.setChecked(!enabled);
                // The fragment's listener is cast to BatteryActivityResetter here, so a pending
                // action of -1 on the activity is cleared after a failed change.
                if (settings.listener != null)
                    ((BatteryActivityResetter) settings.listener).resetPendingAction();
                settings.bluetoothSwitch.setOnCheckedChangeListener(settings.bluetoothListener);
            }
    }

    @Override
    public void onDenied() {
        // Same detach, revert and reattach order as the failure path; in addition, a short error
        // toast is shown.
        settings.bluetoothSwitch.setOnCheckedChangeListener(null);
        settings.bluetoothSwitch.setChecked(!enabled);
        settings.bluetoothSwitch.setOnCheckedChangeListener(settings.bluetoothListener);
        Toast.makeText(settings.activity, R.string.battery_noBluetoothPermission_error,
                Toast.LENGTH_SHORT).show();
    }
}
