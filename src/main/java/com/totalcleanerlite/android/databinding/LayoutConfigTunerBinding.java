/*
 * Binds the layout_config_tuner tree, a LinearLayout with three checkboxes. FragmentHome2Binding
 * passes the root of that included layout here. bind looks up the boxes in order and throws naming
 * the first one missing.
 */
package com.totalcleanerlite.android.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.totalcleanerlite.android.R;

/** View binding for layout layout_config_tuner (included in fragment_home2), written as the generator would. */
public final class LayoutConfigTunerBinding {
    private final LinearLayout rootView;
    public final CheckBox cbStubInter;
    public final CheckBox cbStubReward;
    public final CheckBox cbStubAppOpenAds;

    private LayoutConfigTunerBinding(LinearLayout rootView, CheckBox cbStubInter, CheckBox cbStubReward,
                                     CheckBox cbStubAppOpenAds) {
        this.rootView = rootView;
        this.cbStubInter = cbStubInter;
        this.cbStubReward = cbStubReward;
        this.cbStubAppOpenAds = cbStubAppOpenAds;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutConfigTunerBinding bind(View rootView) {
        // id tracks the lookup in progress so the throw after the nested checks reports the box
        // that was absent, for example cb_stubReward when only cb_stubInter exists.
        int id = R.id.cb_stubInter;
        CheckBox cbStubInter = rootView.findViewById(id);
        if (cbStubInter != null) {
            id = R.id.cb_stubReward;
            CheckBox cbStubReward = rootView.findViewById(id);
            if (cbStubReward != null) {
                id = R.id.cb_stubAppOpenAds;
                CheckBox cbStubAppOpenAds = rootView.findViewById(id);
                if (cbStubAppOpenAds != null) {
                    // The view passed in must itself be a LinearLayout, or the cast throws.
                    return new LayoutConfigTunerBinding((LinearLayout) rootView, cbStubInter, cbStubReward,
                            cbStubAppOpenAds);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
