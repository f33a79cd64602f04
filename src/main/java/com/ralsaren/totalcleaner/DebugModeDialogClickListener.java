package com.ralsaren.totalcleaner;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Objects;

import logging.AppLog;

/**
 * Enables debug mode when the entered code matches the configured one
 */
public final class DebugModeDialogClickListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final EditText input;

    public DebugModeDialogClickListener(SettingsFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        BaseFragment fragment = this.fragment;
        EditText editText = this.input;
        Objects.requireNonNull(fragment);
        // Requires an exact, case-sensitive match of the whole input. A wrong code does nothing, and
        // while no code is configured (null or empty) no entry matches.
        // testingMode is static, so it lasts for the life of the process.
        String code = AppConfig.getInstance().debugCode;
        if (code != null && !code.isEmpty() && editText.getText().toString().equals(code)) {
            TcApplication.testingMode = true;
            AppLog.INSTANCE.e("Debug mode is ON", new Object[0]);
            // The menu is rebuilt so that items depending on testingMode reflect the new state.
            fragment.activity.invalidateOptionsMenu();
        }
    }
}
