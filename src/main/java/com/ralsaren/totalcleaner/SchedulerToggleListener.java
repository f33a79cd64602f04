/*
 * Saves a compound button's new checked state into the preferences that JunkScheduler.getPrefs
 * returns for the fragment's activity. The kind given at construction picks the key: 0 writes
 * "junkScheduler_notify" and also logs an analytics event for the change, while any other value
 * writes "junkScheduler_log" and logs no event.
 */
package com.ralsaren.totalcleaner;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.analytics.AnalyticsHelper;

public final class SchedulerToggleListener implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed for each instance, so one listener serves one switch; only 0 is matched, and every
     * other number falls through to the log flag.
     */
    public final int kind;

    public final JunkScheduleFragment fragment;

    public SchedulerToggleListener(JunkScheduleFragment
                                           fragment, int kind) {

        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton view,
                                       boolean checked) {

        BaseFragment instance;

        switch (kind) {

            case 0:
                instance = fragment;

                SharedPreferences preferences =
                        JunkScheduler.getPrefs(
                                instance.activity);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("junkScheduler_notify", checked);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so toggling does not wait on storage.
                editor.apply();

                if (checked)
                    AnalyticsHelper.logEventInternal(
                            "scheduler_notify_enabled", null);
                else
                    AnalyticsHelper.logEventInternal(
                            "scheduler_notify_disabled", null);
                break;

            default:
                instance = fragment;

                preferences =
                        JunkScheduler.getPrefs(
                                instance.activity);

                editor = preferences.edit();
                editor.putBoolean("junkScheduler_log", checked);
                editor.apply();
                break;
        }
    }
}
