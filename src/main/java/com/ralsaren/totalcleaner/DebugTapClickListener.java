/*
 * Handles two kinds of settings clicks, chosen by mode. Mode 0 forwards the click to the smart
 * charger switch. Any other mode counts rapid taps and, on the tenth, opens an input dialog whose
 * OK button hands the text field to DebugModeDialogClickListener. The tap counter and its
 * timestamp live on the fragment, so they persist between clicks.
 */
package com.ralsaren.totalcleaner;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.analytics.AnalyticsHelper;

public final class DebugTapClickListener implements View.OnClickListener {

    public final int mode;
    public final SettingsFragment fragment;

    public DebugTapClickListener(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                fragment.smartChargerSwitch.performClick();
                return;
            default:
                SettingsFragment settingsActivity = fragment;
                // When testing mode is already on, only a snackbar appears, and the tap is neither
                // logged nor counted.
                if (TcApplication.testingMode) {
                    Snackbar.make(settingsActivity.rootView, "Debug mode is already ON! Use the button DEBUG above", Snackbar.LENGTH_LONG)
                            .show();
                    return;
                }

                AnalyticsHelper.logEvent("settings_aboutApp_clicked", null);

                // A tap 1000 ms or more after the last counted one clears both fields and is not
                // counted itself, while any other tap counts. With taps 300 ms apart, the tenth
                // opens the dialog. A 1.5 s pause resets the count, and the next tap starts again
                // at 1.
                if (settingsActivity.lastChangeTime != 0L
                        && System.currentTimeMillis() >= settingsActivity.lastChangeTime + 1000L) {
                    settingsActivity.lastChangeTime = 0L;
                    settingsActivity.retryCount = 0;
                } else {
                    settingsActivity.lastChangeTime = System.currentTimeMillis();
                    settingsActivity.retryCount++;
                    if (settingsActivity.retryCount >= 10) {
                        // Reset before the dialog is built, so later taps count from zero again.
                        settingsActivity.retryCount = 0;

                        EditText editText = new EditText(settingsActivity.activity);
                        editText.setInputType(4098);
                        editText.requestFocus();

                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(settingsActivity.activity)
                                .setTitle("Input")
                                .setView(editText);
                        // Not cancelable, so back presses and outside touches leave it open and
                        // only OK or Cancel closes it.
                        builder.setCancelable(false);

                        Dialog dialog = builder
                                .setPositiveButton(android.R.string.ok, new DebugModeDialogClickListener(settingsActivity, editText))
                                .setNegativeButton(android.R.string.cancel, null)
                                .create();

                        dialog.getWindow().setSoftInputMode(4);
                        dialog.show();
                    }
                }
        }
    }
}
