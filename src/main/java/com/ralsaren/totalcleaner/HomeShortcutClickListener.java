/*
 * Opens home screen shortcuts chosen by mode. Modes 0 and 1, the RAM bar and the RAM button, log
 * separate events but start the same boost screen. Any other mode logs the game button event and
 * opens the game apps list.
 */
package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.view.View;

import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.game_box.GameAppsActivity;

import app.analytics.AnalyticsHelper;
import config.CleanupSettings;

public final class HomeShortcutClickListener implements View.OnClickListener {

    public final int mode;
    public final HomeFragment fragment;

    public HomeShortcutClickListener(HomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                HomeFragment fragment = this.fragment;
                AnalyticsHelper.logEvent("home_ramBar_clicked", null);
                MyActivity myActivity = fragment.activity;
                CleanupSettings cleanupSettings = fragment.app.appSettings;
                // The boost intent carries homeBoostNative and homeBoostInter as read from the app
                // settings at click time, so a change to those settings applies to the next click.
                fragment.startActivity(BoostActivity.createIntent(myActivity, cleanupSettings.homeBoostNative, cleanupSettings.homeBoostInter));
                return;
            case 1:
                fragment = this.fragment;
                AnalyticsHelper.logEvent("home_ramBtn_clicked", null);
                myActivity = fragment.activity;
                CleanupSettings cleanupSettings2 = fragment.app.appSettings;
                fragment.startActivity(BoostActivity.createIntent(myActivity, cleanupSettings2.homeBoostNative, cleanupSettings2.homeBoostInter));
                return;
            default:
                fragment = this.fragment;
                AnalyticsHelper.logEvent("home_gameBtn_clicked", null);
                myActivity = fragment.activity;
                fragment.startActivity(new Intent(myActivity, GameAppsActivity.class));
        }
    }
}
