/*
 * Handles two buttons on a MyActivity, chosen by kind. Kind 0 dismisses any open dialog and shows
 * the "for_premium" rewarded video, whose result goes to a RewardedVideoListener. Other kinds
 * restart the app from its splash screen.
 */
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ads.AdManager;

import androidx.appcompat.app.AlertDialog;

public final class PremiumOrRestartClickListener implements View.OnClickListener {
	public final int kind;

	public final MyActivity activity;

	public PremiumOrRestartClickListener(MyActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				MyActivity myActivity = activity;
				AlertDialog dialog = myActivity.dialog;
				if (dialog != null) {
					dialog.dismiss();
				}
				AdManager.INSTANCE.showRewardedVideo(myActivity, true, true, "for_premium", new RewardedVideoListener(myActivity));
				return;
			}
			default: {
				Activity activity = this.activity;
				int i = MyActivity.DEFAULTS;
				// finishAffinity closes this activity and those below it in the task before
				// SplashActivity is started again.
				activity.finishAffinity();
				activity.startActivity(new Intent(activity, SplashActivity.class));
			}
		}
	}
}
