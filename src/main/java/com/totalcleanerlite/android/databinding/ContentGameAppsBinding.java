/*
 * Wraps an inflated content_game_apps view tree, which must be rooted at a LinearLayout, in one
 * object that holds its switch, grid, state text and add button. bind looks up each child by id in
 * a fixed order. It builds the binding only when all four are found, and otherwise throws naming
 * the first missing id.
 */
package com.totalcleanerlite.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.gridlayout.widget.GridLayout;

import com.totalcleanerlite.android.R;

/** View binding for layout content_game_apps, written as the generator would. */
public final class ContentGameAppsBinding {
    private final LinearLayout rootView;
    public final SwitchCompat boostSwitch;
    public final GridLayout gameGrid;
    public final TextView stateText;
    public final Button addButton;

    private ContentGameAppsBinding(LinearLayout rootView, SwitchCompat boostSwitch, GridLayout gameGrid,
            TextView stateText, Button addButton) {
        this.rootView = rootView;
        this.boostSwitch = boostSwitch;
        this.gameGrid = gameGrid;
        this.stateText = stateText;
        this.addButton = addButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContentGameAppsBinding bind(View rootView) {
        // id is reassigned before each lookup so that the throw below names the view that was
        // missing; for example, a found boostSwitch with no gameGrid reports gameGrid.
        int id = R.id.boostSwitch;
        SwitchCompat boostSwitch = rootView.findViewById(id);
        if (boostSwitch != null) {
            id = R.id.gameGrid;
            GridLayout gameGrid = rootView.findViewById(id);
            if (gameGrid != null) {
                id = R.id.stateText;
                TextView stateText = rootView.findViewById(id);
                if (stateText != null) {
                    id = R.id.addButton;
                    Button addButton = rootView.findViewById(id);
                    if (addButton != null) {
                        // The cast throws ClassCastException if the view passed in is not a
                        // LinearLayout.
                        return new ContentGameAppsBinding((LinearLayout) rootView, boostSwitch, gameGrid, stateText,
                                addButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
