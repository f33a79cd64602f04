/*
 * Receives a granted or denied result for the settings screen and brings its switches back in line
 * with the app's state. On denial only the smart guard switch is resynced. On grant, the smart
 * charger switch is also turned on and the feature enabled. A snackbar then offers to open the
 * module.
 */
package com.ralsaren.totalcleaner;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

public class SmartChargerCallback implements MyActivity.ResultCallback {

    public final SettingsFragment settingsFragment;

    public SmartChargerCallback(SettingsFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public void onDenied() {
        SettingsFragment fragment = this.settingsFragment;
        SwitchCompat switchCompat = fragment.smartGuardSwitch;
        boolean isSmartGuardEnabled = fragment.app.isSmartGuardEnabled();
        // The listener is detached while setChecked runs, so restoring the switch does not reach
        // the fragment as a user change; it is reattached right after.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(isSmartGuardEnabled);
        switchCompat.setOnCheckedChangeListener(fragment);
    }

    @Override
    public void onGranted() {
        SettingsFragment fragment = this.settingsFragment;
        SwitchCompat switchCompat = fragment.smartGuardSwitch;
        boolean isSmartGuardEnabled = fragment.app.isSmartGuardEnabled();
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(isSmartGuardEnabled);
        switchCompat.setOnCheckedChangeListener(fragment);
        SettingsFragment fragment2 = this.settingsFragment;
        fragment2.setSwitchSilently(fragment2.smartChargerSwitch, true);

        fragment2.activity.enableSmartCharger();
        AnalyticsHelper.logEvent("settings_smartCharger_enabled", null);

        SettingsFragment fragment3 = this.settingsFragment;
        // The snackbar action is a MainActionClickListener in mode 3, built around this callback.
        MainActionClickListener mainActionClickListener = new MainActionClickListener(this, 3);

        View view = fragment3.rootView;
        Snackbar snackbar = Snackbar.make(view, fragment3.rootView.getResources().getText(R.string.settings_activated_msg),
                0);
        // The snackbar is kept in the fragment's snackbar field, and show is called through that
        // field.
        fragment3.snackbar = snackbar;
        snackbar.setAction(view.getContext().getText(R.string.settings_openModule_action), mainActionClickListener);
        fragment3.snackbar.show();
    }
}
