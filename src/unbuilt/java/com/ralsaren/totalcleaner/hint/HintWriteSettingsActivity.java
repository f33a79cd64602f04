package com.ralsaren.totalcleaner.hint;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.b_2;

import com.ralsaren.totalcleaner.MyActivity;
import com.totalcleanerlite.android.R;

import app.utils.CommonUtils;

/**
 * Hint screen for write-settings access. It returns RESULT_OK only after that access has been
 * granted.
 */
public class HintWriteSettingsActivity extends MyActivity {
    public b_2 hintDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_hint_bg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The task is posted 100 ms later instead of running inside onResume itself.
        new Handler().postDelayed(new androidx.activity.c_2(this, 15), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismiss and clear the dialog on pause so it never outlives the visible screen.
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The screen stays open until writing settings is actually allowed.
        if (CommonUtils.canWriteSettings(app)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
