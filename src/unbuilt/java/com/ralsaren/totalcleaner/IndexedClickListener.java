// Library-only parts of IndexedClickListener (com/ralsaren/totalcleaner/IndexedClickListener.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/IndexedClickListener.java.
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
 * Any action value lands in the default branch, which casts target to StyledPlayerControlView.j_2
 * and works through its enclosing instance this$0$.
 */
public final class IndexedClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (action) {
            default:
                StyledPlayerControlView.j_2 j2 = (StyledPlayerControlView.j_2) target;
                f8.b1 player = j2.this$0$.O;
                // With O null the click does nothing, not even the dismiss at the end.
                if (player != null) {
                    q9.j_2 parameters = player.u();
                    f8.b1 player2 = j2.this$0$.O;
                    q9.j_2.a_2 builder = parameters.b();
                    // Add track type 3 to the parameters' type set and apply them to the player
                    com.google.common.collect.n_2.a_2 overrideBuilder = new com.google.common.collect.r_2.a_2<>();
                    com.google.common.collect.r_2<Integer> set = parameters.y;
                    // requireNonNull on the set and on the boxed 3 throws NullPointerException
                    // before anything reaches the player.
                    Objects.requireNonNull(set);
                    overrideBuilder.d(set);
                    Integer trackType = 3;
                    Objects.requireNonNull(trackType);
                    overrideBuilder.c(trackType);
                    // The collection passed on depends on the count b. A count of 0 takes the
                    // shared g0_2.j, 1 wraps the lone element a[0] in m0_2, and larger counts such
                    // as 2 go through r_2.m with the count and the array.
                    int size = overrideBuilder.b;
                    com.google.common.collect.r_2 filteredCollection;
                    if (size != 0) {
                        if (size != 1) {
                            filteredCollection = com.google.common.collect.r_2.m(size, overrideBuilder.a);
                            // Only the multi-element path writes b and c back; the zero and one
                            // paths leave the builder untouched.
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
                    // O is read a second time as player2 to receive the rebuilt parameters, and
                    // filteredCollection is the only change made to them here.
                    player2.j(builder
                            .d(filteredCollection)
                            .a());
                    // x0 is dismissed after j returns, so an exception while applying leaves it
                    // open.
                    j2.this$0$.x0.dismiss();
                }
        }
    }
}
