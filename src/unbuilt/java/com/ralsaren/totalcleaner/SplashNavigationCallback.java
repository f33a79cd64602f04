package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.os.Handler;

public final class SplashNavigationCallback implements AppConfig.ReadyCallback {

    public final SplashActivity activity;

    public SplashNavigationCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        // Skipped once the activity is finishing. Otherwise the follow-up runs after 1000 ms on a
        // Handler bound to the current thread's Looper.
        if (!activity.isFinishing()) {
            new Handler().postDelayed(new androidx.activity.c_2(activity, 8), 1000L);
        }
    }
}
