/*
 * Handles the confirmation for turning smart guard off. Action 0 disables smart guard at once
 * unless the smart charger switch is on. In that case it first shows a second dialog warning that
 * all modules go off, and that dialog's disable button reuses this class with action 1. Action 1,
 * or any non-zero value, disables smart guard and then the smart charger.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.totalcleanerlite.android.R;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsDialogClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                SettingsFragment settingsFragment = fragment;
                if (settingsFragment.smartChargerSwitch.isChecked()) {
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(settingsFragment.activity);
                    dialogBuilder.setMessage(R.string.settings_allModulesWillBeOff_msg);
                    // Cancel has a null listener, so it only closes the dialog and nothing is
                    // disabled.
                    AlertDialog d2 = dialogBuilder.setNegativeButton(R.string.action_disable, new SettingsDialogClickListener(settingsFragment, 1)).setPositiveButton(android.R.string.cancel, null).show();
                    int color = settingsFragment.getResources().getColor(android.R.color.secondary_text_light_nodisable);
                    // The disable button gets a secondary text color.
                    d2.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
                } else {
                    settingsFragment.disableSmartGuard();
                }
                return;
            default:
                fragment.disableSmartGuard();
                fragment.disableSmartCharger();
        }
    }
}
