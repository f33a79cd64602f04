/*
 * Handles two settings rows. Action 0 opens the language picker, and action 1, or any other value,
 * logs a rate click and asks RateHelper to show its rate dialog with place settings.
 */
package com.ralsaren.totalcleaner;

import android.view.View;

import app.analytics.AnalyticsHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.totalcleanerlite.android.R;

import java.util.Objects;

public final class SettingsItemClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsItemClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SettingsFragment fragment = this.fragment;
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragment.activity);
                dialogBuilder.setTitle(R.string.settings_language_title);
                // The current langIndex is preselected and no item listener is set, so choosing a
                // row only checks it; LanguageDialogClickListener reads the checked position when
                // OK is pressed.
                dialogBuilder.setSingleChoiceItems(fragment.langTitles, fragment.langIndex, null);
                // Action 2 sends OK to the language-apply branch, while cancel closes the dialog
                // without any change.
                dialogBuilder.setPositiveButton(android.R.string.ok, new LanguageDialogClickListener(fragment, 2)).setNegativeButton(android.R.string.cancel, null).show();
                return;
            default:
                BaseFragment fragment2 = this.fragment;
                Objects.requireNonNull(fragment2);
                AnalyticsHelper.logEventInternal("settings_rate_clicked", null);
                RateHelper.getInstance().showRateDialog(fragment2.activity, "settings");
        }
    }
}
