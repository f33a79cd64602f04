/*
 * Handles two settings rows. Action 0 forwards the click to the smart guard switch, and any other
 * action logs a share click and opens a share chooser when the share intent can be resolved.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsHelper;

import intents.IntentUtils;

import com.totalcleanerlite.android.R;

import java.util.Objects;

public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsFragment fragment;

    public SettingsClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // performClick runs the switch's own click handling, as if it had been tapped.
                fragment.smartGuardSwitch.performClick();
                return;
            default:
                SettingsFragment fragment = this.fragment;
                Objects.requireNonNull(fragment);
                AnalyticsHelper.logEventInternal("settings_share_clicked", null);
                Intent intent = IntentUtils.createShareIntent(fragment.activity);
                if (fragment.activity.canResolveIntent(intent)) {
                    // The chooser title comes from share_link_msg.
                    fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share_link_msg)));
                }
        }
    }
}
