/*
 * Click listener with two behaviors chosen by kind. Kind 0 shows the two-day scan period, labeled
 * with the radio button's text. Any other kind logs a quit event, cancels the dialog and finishes
 * the main activity.
 */
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import app.analytics.AnalyticsHelper;

import java.util.Objects;

public final class OptionClickHandler implements View.OnClickListener {
	public final int kind;

	public final Object first;

	public final Object second;

	public OptionClickHandler(Object first, Object second, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				JunkScheduleFragment junkScheduleFragment = (JunkScheduleFragment) first;
				RadioButton radioButton = (RadioButton) second;
				junkScheduleFragment.showScanPeriod(JunkScheduler.TWO_DAYS_MILLIS, radioButton.getText(), true);
				return;
			}
			default: {
				Activity activity = (MainActivity) first;
				Dialog dialog = (Dialog) second;
				Objects.requireNonNull(activity);
				AnalyticsHelper.logEventInternal("warning_quit_clicked", null);
				// Cancel runs before finish so the dialog is closed by the time the activity ends.
				dialog.cancel();
				activity.finish();
			}
		}
	}
}
