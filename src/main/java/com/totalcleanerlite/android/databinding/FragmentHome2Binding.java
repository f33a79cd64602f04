/*
 * Binds the fragment_home2 view tree, rooted at a ScrollView, to typed fields: three info texts,
 * two buttons, an ads checkbox and the nested config-tuner binding. inflate creates the tree with
 * no parent and hands it to bind. bind finds every view by id before it casts any of them and
 * builds the object.
 */
package com.totalcleanerlite.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.totalcleanerlite.android.R;

/** View binding for layout fragment_home2, written as the generator would. */
public final class FragmentHome2Binding {
    private final ScrollView rootView;
    public final TextView tvGeneralInfo;
    public final TextView tvTrackerInfo;
    public final TextView tvUserInfo;
    public final Button btRegisterUserAction;
    public final Button btDebug;
    public final CheckBox cbAdsAllowed;
    public final LayoutConfigTunerBinding inConfigTuner;

    private FragmentHome2Binding(ScrollView rootView, TextView tvGeneralInfo, TextView tvTrackerInfo,
                                 TextView tvUserInfo, Button btRegisterUserAction, Button btDebug,
                                 CheckBox cbAdsAllowed, LayoutConfigTunerBinding inConfigTuner) {
        this.rootView = rootView;
        this.tvGeneralInfo = tvGeneralInfo;
        this.tvTrackerInfo = tvTrackerInfo;
        this.tvUserInfo = tvUserInfo;
        this.btRegisterUserAction = btRegisterUserAction;
        this.btDebug = btDebug;
        this.cbAdsAllowed = cbAdsAllowed;
        this.inConfigTuner = inConfigTuner;
    }

    public ScrollView getRoot() {
        return rootView;
    }

    public static FragmentHome2Binding inflate(LayoutInflater inflater) {
        // With a null parent the returned tree is unattached, and its root's layout params from
        // the XML are not applied.
        return bind(inflater.inflate(R.layout.fragment_home2, null, false));
    }

    public static FragmentHome2Binding bind(View rootView) {
        // The order of ids fixes the indexes used below: views[6] is the included config tuner's
        // root, which goes to LayoutConfigTunerBinding.bind to check its own three checkboxes.
        int[] ids = {R.id.tv_generalInfo, R.id.tv_trackerInfo, R.id.tv_userInfo, R.id.bt_registerUserAction,
                R.id.bt_debug, R.id.cb_adsAllowed, R.id.in_configTuner};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = rootView.findViewById(ids[i]);
            // The loop stops at the first missing id, so later ids are not looked up, and the
            // message names that id.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new FragmentHome2Binding((ScrollView) rootView, (TextView) views[0], (TextView) views[1],
                (TextView) views[2], (Button) views[3], (Button) views[4], (CheckBox) views[5],
                LayoutConfigTunerBinding.bind(views[6]));
    }
}
