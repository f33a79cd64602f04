/*
 * Binds layout activity_debugger: a LinearLayout root holding the bottom navigation view
 * bnv_navigation. inflate inflates the layout without a parent and hands it to bind, which looks
 * up the view and throws if it is absent.
 */
package com.totalcleanerlite.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.totalcleanerlite.android.R;

/** View binding for layout activity_debugger, written as the generator would. */
public final class ActivityDebuggerBinding {
    private final LinearLayout rootView;
    public final BottomNavigationView bnvNavigation;

    private ActivityDebuggerBinding(LinearLayout rootView, BottomNavigationView bnvNavigation) {
        this.rootView = rootView;
        this.bnvNavigation = bnvNavigation;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDebuggerBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the caller must set the root as content itself.
        return bind(inflater.inflate(R.layout.activity_debugger, null, false));
    }

    public static ActivityDebuggerBinding bind(View rootView) {
        BottomNavigationView bnvNavigation = rootView.findViewById(R.id.bnv_navigation);
        if (bnvNavigation == null) {
            // The message names the missing view by its resource name.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.bnv_navigation));
        }
        // A root that is not a LinearLayout fails here with a ClassCastException.
        return new ActivityDebuggerBinding((LinearLayout) rootView, bnvNavigation);
    }
}
