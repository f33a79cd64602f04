/*
 * Writes a schedule switch's new state to the scheduler preferences as soon as the user toggles
 * it, choosing the preference key from the kind the listener was built with.
 */
package com.ralsaren.totalcleaner;

import android.widget.CompoundButton;

public final class JunkScheduleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final JunkScheduleFragment fragment;

    public JunkScheduleCheckListener(JunkScheduleFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kind 0 maps to the cache setting; every other kind falls through to the thumbnails
        // setting.
        switch(kind) {
            case 0:
                JunkScheduler.getPrefs(this.fragment.activity).edit().putBoolean("junkScheduler_cache", isChecked).apply();
                break;
            default:
                JunkScheduler.getPrefs(this.fragment.activity).edit().putBoolean("junkScheduler_thumbs", isChecked).apply();
                break;
        }
    }
}
