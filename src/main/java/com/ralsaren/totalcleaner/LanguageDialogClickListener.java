/*
 * Handles three dialog buttons chosen by action: 0 shows MainActivity's RAM statistics dialog, 1
 * requests external storage read and write permissions with request code 101, and any other value
 * applies the language chosen in the settings dialog. Applying a language sets the new locale,
 * closes the task's activities and starts SplashActivity again.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import app.analytics.AnalyticsHelper;

import java.util.Locale;
import java.util.Objects;

public final class LanguageDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public LanguageDialogClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                ((MainActivity) target).showRamStatDialog();
                return;
            case 1:
                MyActivity myActivity = (MyActivity) target;
                Objects.requireNonNull(myActivity);
                ActivityCompat.requestPermissions(myActivity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                return;
            default:
                SettingsFragment fragment = (SettingsFragment) target;
                Objects.requireNonNull(fragment);
                // The dialog built by SettingsItemClickListener has no item listener, so the
                // choice is read from its list here when OK is pressed.
                int checkedItemPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                // INVALID_POSITION (-1) means nothing is checked, and the language stays
                // unchanged.
                if (checkedItemPosition != AdapterView.INVALID_POSITION) {
                    // langValues is indexed by the same position as the langTitles shown in the
                    // dialog, so both arrays must be in the same order.
                    String newValue = fragment.langValues[checkedItemPosition];
                    AnalyticsHelper.logEventWithSegment("lang_customLang_selected", fragment.language + '-' + newValue);
                    locale.LifecycleTracker.getInstance().setLocale(fragment.app, new Locale(newValue, "", ""));
                    fragment.activity.finishAffinity();
                    fragment.startActivity(new Intent(fragment.activity, SplashActivity.class));
                }
        }
    }
}
