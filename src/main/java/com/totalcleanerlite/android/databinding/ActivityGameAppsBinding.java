/*
 * Binds layout activity_game_apps: a LinearLayout root with a toolbar and an included content
 * view. That content view gets its own ContentGameAppsBinding. inflate inflates without a parent
 * and delegates to bind, which checks the toolbar first and then the content.
 */
package com.totalcleanerlite.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.totalcleanerlite.android.R;

/** View binding for layout activity_game_apps, written as the generator would. */
public final class ActivityGameAppsBinding {
    private final LinearLayout rootView;
    public final Toolbar toolbar;
    public final ContentGameAppsBinding content;

    private ActivityGameAppsBinding(LinearLayout rootView, Toolbar toolbar, ContentGameAppsBinding content) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.content = content;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGameAppsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_game_apps, null, false));
    }

    public static ActivityGameAppsBinding bind(View rootView) {
        // id always holds the lookup tried last, so the single throw below names whichever view
        // was missing.
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.content;
            View content = rootView.findViewById(id);
            if (content != null) {
                // The root must be a LinearLayout, or this cast throws.
                return new ActivityGameAppsBinding((LinearLayout) rootView, toolbar, ContentGameAppsBinding.bind(content));
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
