/*
 * Serves three dialog buttons selected by action. Action 0 records a ram_state row with
 * usedRamPercent 100 and shows the RAM statistics dialog; it mirrors ConfirmDialogClickListener
 * action 0, which records 0. Action 1 opens the system app-details settings for this package and
 * shows a toast about the storage permission. Action 2 confirms junk cleaning: it logs the level,
 * saves the clean time, swaps the visible lists, gathers the selected items and clears a
 * selectable clipboard. It then hands the items to a background DispatchRunnable and a JunkScanner
 * adapter, or shows the result at once when none are selected. Any other action does nothing.
 */
package com.ralsaren.totalcleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;
import app.junk.ClipboardJunkCategory;
import app.junk.JunkCategory;
import app.junk.JunkItem;
import app.tasks.DispatchRunnable;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkScanner;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Dialog button listener whose branch is chosen by action. The constructor accepts any MyActivity,
 * but each branch casts it to the subclass it needs: MainActivity or JunkActivity.
 */
public final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public IndexedDialogClickListener(MyActivity activity, int action) {
        this.action = action;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                Objects.requireNonNull(activity);
                ContentValues contentValues = new ContentValues();
                contentValues.put("fixDateTime", System.currentTimeMillis());
                contentValues.put("usedRamPercent", 100);
                activity.application.getDatabase().insert("ram_state", null, contentValues);
                activity.showRamStatDialog();
                return;
            case 1:
                MyActivity myActivity = (MyActivity) target;
                String packageName = myActivity.application.getPackageName();
                // Request code 102 identifies the return from the settings screen.
                myActivity.startActivityForResult(
                        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName)),
                        102);
                // The toast is queued right after the launch call, not after the user returns.
                Toast.makeText(myActivity, R.string.all_storagePermissionManual_msg, Toast.LENGTH_LONG).show();
                return;
            case 2:
                JunkActivity junkActivity = (JunkActivity) target;
                Objects.requireNonNull(junkActivity);
                Bundle bundle = new Bundle();
                // Level is Default when the two byte counts match and Custom otherwise, e.g. 500
                // and 500 give Default, while 500 and 300 give Custom.
                if (junkActivity.totalSelectedBytes == junkActivity.selectedBytes) {
                    bundle.putString("Level", "Default");
                } else {
                    bundle.putString("Level", "Custom");
                }
                AnalyticsHelper.logEventInternal("junkCleaner_cleanSelected_confirmed", bundle);
                // apply writes the clean time asynchronously, without blocking the click.
                junkActivity.application.prefs.edit().putLong("time_junkClean", System.currentTimeMillis()).apply();
                // totalSize restarts at zero; the clipboard size below is the only amount this
                // method adds to it.
                junkActivity.totalSize = 0;
                junkActivity.bottomDataCard.setVisibility(View.GONE);
                junkActivity.checkedListView.setVisibility(View.VISIBLE);
                junkActivity.junkListView.setVisibility(View.GONE);
                ArrayList<JunkItem> arrayList = new ArrayList<>();
                // Categories with a null item list are skipped, and selected items are gathered in
                // category order.
                for (JunkCategory junkCategory : junkActivity.junkItems) {
                    ArrayList<JunkItem> arrayList2 = junkCategory.items;
                    if (arrayList2 != null) {
                        for (JunkItem junkItem : arrayList2) {
                            if (junkItem.selected) {
                                arrayList.add(junkItem);
                            }
                        }
                    }
                }
                ClipboardJunkCategory clipboardJunkCategory = junkActivity.clipboardItem;
                if (clipboardJunkCategory.selectable) {
                    junkActivity.totalSize += clipboardJunkCategory.selectable ? clipboardJunkCategory.clipboardSize : 0;
                    // Without a clipboard manager the size is still counted, but the clipboard is
                    // left as is.
                    ClipboardManager clipboardManager = clipboardJunkCategory.clipboardManager;
                    if (clipboardManager != null) {
                        ClipData clipData = ClipData.newPlainText("", "");
                        // Failures from setPrimaryClip are ignored, so cleaning goes on.
                        try {
                            clipboardManager.setPrimaryClip(clipData);
                        } catch (Exception unused) {
                        }
                    }
                }
                // With selected items, a new thread runs DispatchRunnable with action 2 on the
                // list, and JunkScanner, given the activity twice, becomes checkedListView's
                // adapter. The thread is started before the adapter is set.
                if (arrayList.size() > 0) {
                    new Thread(new DispatchRunnable(junkActivity, arrayList, 2)).start();
                    junkActivity.checkedListView.setDivider(null);
                    JunkScanner junkScanner = new JunkScanner(junkActivity, arrayList, junkActivity);
                    junkActivity.checkedListView.setAdapter(junkScanner);
                    return;
                }
                // When no category item is selected, clipboard aside, this goes straight to the
                // result.
                junkActivity.showResultAndFinish();
                return;
        }
    }
}
