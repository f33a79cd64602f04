/*
 * Binds the fragment_log2 tree, a ScrollView holding one TextView tv_log. inflate builds the tree
 * unattached, and bind checks for tv_log before it casts the root.
 */
package com.totalcleanerlite.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.totalcleanerlite.android.R;

/** View binding for layout fragment_log2, written as the generator would. */
public final class FragmentLog2Binding {
    private final ScrollView rootView;
    public final TextView tvLog;

    private FragmentLog2Binding(ScrollView rootView, TextView tvLog) {
        this.rootView = rootView;
        this.tvLog = tvLog;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentLog2Binding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.fragment_log2, null, false));
    }

    public static FragmentLog2Binding bind(View rootView) {
        TextView tvLog = rootView.findViewById(R.id.tv_log);
        // A missing tv_log throws with its resource name rather than returning a binding with a
        // null field.
        if (tvLog == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tv_log));
        }
        // The cast fails if the root is not a ScrollView.
        return new FragmentLog2Binding((ScrollView) rootView, tvLog);
    }
}
