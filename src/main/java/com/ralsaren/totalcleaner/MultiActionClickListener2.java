/*
 * Handles view clicks for three screens, chosen by kind, with first and second cast to the pair of
 * objects each case expects. Kind 0 shows the one-day scan period, labeled with the radio button's
 * text, on the schedule fragment. Kind 1 logs an event and opens a remote message's button link
 * from the main activity. Any other kind logs a game-icon event, then either opens game boost for
 * the game or defers it until permission is granted.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import app.analytics.AnalyticsHelper;

import com.ralsaren.totalcleaner.game_box.GameAppsActivity;
import com.ralsaren.totalcleaner.game_box.GameBoostActivity;

import java.util.Objects;

public final class MultiActionClickListener2 implements View.OnClickListener {
	public final int kind;

	public final Object first;

	public final Object second;

	public MultiActionClickListener2(Object first, Object second, int kind) {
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
				junkScheduleFragment.showScanPeriod(JunkScheduler.ONE_DAY_MILLIS, radioButton.getText(), true);
				return;
			}
			case 1: {
				MainActivity mainActivity = (MainActivity) first;
				RemoteMessage remoteMessage = (RemoteMessage) second;
				Objects.requireNonNull(mainActivity);
				AnalyticsHelper.logEventInternal("immediateMsg_type2Action_clicked", null);
				Intent intent = intents.IntentUtils.createLinkIntent(remoteMessage.buttonLink);
				// The intent starts only if the activity reports that something can resolve it, so
				// an unhandled link does nothing.
				if (mainActivity.canResolveIntent(intent)) {
					mainActivity.startActivity(intent);
				}
				return;
			}
			default: {
				GameAppsActivity gameAppsActivity = (GameAppsActivity) first;
				AppEntry appEntry = (AppEntry) second;
				Objects.requireNonNull(gameAppsActivity);
				AnalyticsHelper.logEventInternal("gameBox_gameIcon_clicked", null);
				String str = appEntry.packageName;
				// When permission is still needed, the package is kept in pendingPackage instead
				// of starting GameBoostActivity with request code 124.
				if (gameAppsActivity.needsPermission(gameAppsActivity.binding.content.boostSwitch)) {
					gameAppsActivity.pendingPackage = str;
				} else {
					Intent intent2 = new Intent(gameAppsActivity, GameBoostActivity.class);
					intent2.putExtra("package_name", str);
					gameAppsActivity.startActivityForResult(intent2, 124);
				}
			}
		}
	}
}
