package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.hint.HintStatsActivity;
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

import java.util.Objects;

/**
 * One click listener shared by several screens. The action value picks the branch and also fixes
 * the runtime type target must have, so a mismatched pair fails with ClassCastException only when
 * clicked.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public IndexedClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any action other than 0 to 5 falls through to the default branch, which expects a
        // StyledPlayerControlView.j_2 target.
        switch (action) {
            case 0:
                AlertDialog dialog = (AlertDialog) target;
                dialog.dismiss();
                return;
            case 1:
                JunkScheduleFragment scheduleFragment = (JunkScheduleFragment) target;
                scheduleFragment.activity.queryInAppPurchases();
                return;
            case 2:
                RamManagerActivity activity = (RamManagerActivity) target;
                Objects.requireNonNull(activity);
                // Request code 1 lets RamManagerActivity tell the ignored-apps result apart in
                // onActivityResult.
                activity.startActivityForResult(new Intent(activity, IgnoredAppsActivity.class), 1);
                return;
            case 3:
                ((HintStatsActivity) target).finish();
                return;
            case 4:
                ((HintWriteSettingsActivity) target).finish();
                return;
            case 5:
                ((JunkActivity) target).dialog2.dismiss();
                return;
            default:
                StyledPlayerControlView.j_2 j2 = (StyledPlayerControlView.j_2) target;
                f8.b1 player = j2.this$0$.O;
                // With no player attached the click does nothing, and the dialog is not dismissed.
                if (player != null) {
                    q9.j_2 parameters = player.u();
                    f8.b1 player2 = j2.this$0$.O;
                    q9.j_2.a_2 builder = parameters.b();
                    // Add track type 3 to the parameters' type set and apply them to the player
                    com.google.common.collect.n_2.a_2 overrideBuilder = new com.google.common.collect.r_2.a_2<>();
                    com.google.common.collect.r_2<Integer> set = parameters.y;
                    Objects.requireNonNull(set);
                    overrideBuilder.d(set);
                    Integer trackType = 3;
                    Objects.requireNonNull(trackType);
                    overrideBuilder.c(trackType);
                    int size = overrideBuilder.b;
                    com.google.common.collect.r_2 filteredCollection;
                    // Sizes 0, 1 and above each build the collection in their own way before it is
                    // handed to the builder.
                    if (size != 0) {
                        if (size != 1) {
                            filteredCollection = com.google.common.collect.r_2.m(size, overrideBuilder.a);
                            overrideBuilder.b = filteredCollection.size();
                            overrideBuilder.c = true;
                        } else {
                            Object element = overrideBuilder.a[0];
                            Objects.requireNonNull(element);
                            filteredCollection = new com.google.common.collect.m0_2<>(element);
                        }
                    } else {
                        filteredCollection = com.google.common.collect.g0_2.j;
                    }
                    player2.j(builder
                            .d(filteredCollection)
                            .a());
                    // The dialog is dismissed only after the new parameters have been applied to
                    // the player.
                    j2.this$0$.x0.dismiss();
                }
        }
    }
}
