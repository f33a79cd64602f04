/*
 * Handles three clicks chosen by kind, casting first and second to what each case needs. Kind 0
 * shows the one-week scan period. Kind 1 logs a rewarded-video start event with the given segment,
 * dismisses any open dialog and shows the premium rewarded video. Other kinds put a Game Box
 * shortcut on the home screen from a bitmap, then close the shortcut dialog.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;

import app.analytics.AnalyticsHelper;
import app.ads.AdManager;
import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.game_box.GameAppsActivity;
import com.totalcleanerlite.android.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Objects;

public final class ShortcutClickListener implements View.OnClickListener {
	public final int kind;

	public final Object first;

	public final Object second;

	public ShortcutClickListener(Object first, Object second, int kind) {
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
				junkScheduleFragment.showScanPeriod(JunkScheduler.ONE_WEEK_MILLIS, radioButton.getText(), true);
				return;
			}
			case 1: {
				MyActivity myActivity = (MyActivity) first;
				String str = (String) this.second;
				Objects.requireNonNull(myActivity);
				AnalyticsHelper.logEventWithSegment("ad_rewardedVid_firstStated", str);
				AlertDialog dialog = myActivity.dialog;
				if (dialog != null) {
					dialog.dismiss();
				}
				AdManager.INSTANCE.showRewardedVideo(myActivity, true, true, "for_premium", new RewardedVideoListener(myActivity));
				return;
			}
			default: {
				GameAppsActivity gameAppsActivity = (GameAppsActivity) first;
				Bitmap bitmap = (Bitmap) second;
				// Both sides use the single pixel size computed from 48 for this context, so the
				// icon is square whatever the source bitmap's shape.
				int dipToPixelsForContext = CommonUtils.dipToPixelsForContext(gameAppsActivity, 48);
				Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, dipToPixelsForContext, dipToPixelsForContext, false);
				AnalyticsHelper.logEventInternal("gameBox_shortcut_created", null);
				String string = gameAppsActivity.getResources().getString(R.string.title_game_box);
				Intent intent = new Intent(gameAppsActivity, GameAppsActivity.class);
				intent.putExtra("startFromShortcut", true);
				// Before Android 8.0 the shortcut is requested through the launcher install
				// broadcast; from 8.0 on, ShortcutManager pins it.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					Intent intent2 = new Intent();
					// NEW_TASK with CLEAR_TASK opens GameAppsActivity in a fresh task from the
					// shortcut. duplicate=false asks the launcher not to add a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent2.putExtra("duplicate", false);
					intent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
					intent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, string);
					intent2.putExtra(Intent.EXTRA_SHORTCUT_ICON, createScaledBitmap);
					intent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
					gameAppsActivity.sendBroadcast(intent2);
				} else {
					// ShortcutManager rejects shortcut intents that have no action, so a fixed
					// action is set.
					intent.setAction("SHOW GAME BOX");
					ShortcutManager shortcutManager = gameAppsActivity.getSystemService(ShortcutManager.class);
					if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
						// Shortcut calls may throw IllegalArgumentException or
						// IllegalStateException. Either is caught and ignored, so the bitmap is
						// still recycled and the dialog still closed.
						try {
							boolean z = false;
							// The loop checks each pinned shortcut for the fixed id. If it is
							// found, the existing shortcut is updated instead of a new pin being
							// requested.
							for (ShortcutInfo shortcutInfo : shortcutManager.getPinnedShortcuts()) {
								if (shortcutInfo.getId().equals("TC_shortcut_gamebox")) {
									z = true;
								}
							}
							ShortcutInfo build = new ShortcutInfo.Builder(gameAppsActivity, "TC_shortcut_gamebox").setShortLabel(string).setIcon(Icon.createWithBitmap(createScaledBitmap)).setIntent(intent).build();
							if (z) {
								ArrayList arrayList = new ArrayList();
								arrayList.add(build);
								shortcutManager.updateShortcuts(arrayList);
							} else {
								shortcutManager.requestPinShortcut(build, null);
							}
						} catch (IllegalArgumentException | IllegalStateException unused) {
						}
					}
				}
				// The scaled copy is recycled whichever branch ran, and the shortcut dialog is
				// closed last.
				createScaledBitmap.recycle();
				gameAppsActivity.shortcutDialog.dismiss();
			}
		}
	}
}
