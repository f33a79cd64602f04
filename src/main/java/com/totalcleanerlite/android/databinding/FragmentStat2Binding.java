package com.totalcleanerlite.android.databinding;

import android.widget.ScrollView;
import android.widget.TextView;

/** View binding for layout fragment_stat2, written as the generator would (StatFragment builds it). */
public final class FragmentStat2Binding {
    private final ScrollView rootView;
    public final TextView tvStat;

    public FragmentStat2Binding(ScrollView rootView, TextView tvStat) {
        this.rootView = rootView;
        this.tvStat = tvStat;
    }

    public ScrollView getRoot() {
        return rootView;
    }
}
