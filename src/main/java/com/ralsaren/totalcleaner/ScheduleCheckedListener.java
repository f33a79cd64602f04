/*
 * Saves a junk-scheduler switch to the scheduler's preferences each time its checked state
 * changes. Kind 0 writes junkScheduler_boost and logs an enable or disable event. Other kinds
 * write junkScheduler_apk without logging.
 */
package com.ralsaren.totalcleaner;

import android.widget.CompoundButton;

import app.analytics.AnalyticsHelper;

public final class ScheduleCheckedListener implements CompoundButton.OnCheckedChangeListener {

	public final int kind;

	public final JunkScheduleFragment fragment;

	public ScheduleCheckedListener(JunkScheduleFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		switch (kind) {
			case 0: {
				BaseFragment baseFragment = fragment;
				// apply() commits asynchronously, so the handler returns without waiting for the
				// write to reach disk.
				JunkScheduler.getPrefs(baseFragment.activity).edit().putBoolean("junkScheduler_boost", checked).apply();
				if (checked) {
					AnalyticsHelper.logEventInternal("scheduler_autoBoost_enabled", null);
				} else {
					AnalyticsHelper.logEventInternal("scheduler_autoBoost_disabled", null);
				}
				return;
			}
			default: {
				BaseFragment baseFragment2 = fragment;
				JunkScheduler.getPrefs(baseFragment2.activity).edit().putBoolean("junkScheduler_apk", checked).apply();
			}
		}
	}
}
