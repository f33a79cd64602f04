/*
 * When run as an AppConfig pending task, waits one second and then has the splash screen load and
 * show its ad, unless the activity is already finishing.
 */
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.os.Handler;

public final class SplashNavigationCallback implements AppConfig.PendingTask {

    public final SplashActivity activity;

    public SplashNavigationCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        if (!activity.isFinishing()) {
            new Handler().postDelayed(this.activity::loadAndShowAd, 1000L);
        }
    }
}
