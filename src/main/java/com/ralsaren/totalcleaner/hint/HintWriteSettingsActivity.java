/*
 * Shows a dialog over a plain background that asks for permission to write system settings, and
 * finishes with RESULT_OK once CommonUtils.canWriteSettings reports it on return from another
 * screen. The dialog is rebuilt on every resume and dropped on every pause, so returning without
 * the permission shows it again.
 */
package com.ralsaren.totalcleaner.hint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ralsaren.totalcleaner.DialogCancelListener;
import com.ralsaren.totalcleaner.ExtendActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.utils.CommonUtils;

public class HintWriteSettingsActivity extends MyActivity {
    public AlertDialog hintDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_hint_bg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay lets the window settle first; because the activity may pause or finish
        // in that gap, showHintDialog checks isFinishing and the resumed flag before building
        // anything.
        new Handler().postDelayed(this::showHintDialog, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here and clearing the field keeps no dialog window attached to a paused
        // activity, and lets the next onResume build a fresh one.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The permission is checked directly instead of trusting resultCode; if it is still
        // missing, the activity stays and onResume shows the dialog again.
        if (CommonUtils.canWriteSettings(application)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Explains the access the app needs and opens the system screen that grants it. Cancelling
     * closes this screen without a result.
     */
    public void showHintDialog() {
        if (isFinishing() || !resumed) {
            return;
        }
        // The positive button gets a null listener here and its real handler after show(), because
        // getButton only returns a view once the dialog is shown, and a listener set on that view
        // does not dismiss the dialog by itself.
        hintDialog = new MaterialAlertDialogBuilder(this)
                .setMessage(R.string.hint_writeSettings_msg)
                .setPositiveButton(R.string.action_allow, null)
                .setNegativeButton(R.string.action_cancel, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(new DialogCancelListener(this, 3))
                .show();
        // Allow opens the system screen that grants the access
        hintDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ExtendActionClickListener(this, 10));
    }
}
