/*
 * Polls every 500 ms on the given handler until an interstitial ad can be shown or the splash has
 * lasted longer than shortDelayMillis, then finishes the splash.
 */
package com.ralsaren.totalcleaner;

import android.os.Handler;

public class SplashWaiter implements Runnable {
    public final SplashActivity activity;
    public final long startTime;
    public final Handler handler;

    public SplashWaiter(SplashActivity activity, long startTime, Handler handler) {
        this.activity = activity;
        this.startTime = startTime;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (app.ads.AdManager.instance.canShowAdType(ads.mediation.AdAdapter.AdType.INTERSTITIAL)) {

            activity.finishSplash();

        } else {

            long currentTime = System.currentTimeMillis();
            // The elapsed time must strictly exceed the delay. With shortDelayMillis at 3000 and
            // no ad ready, the splash ends at the first poll that comes more than 3000 ms after
            // startTime.
            if (currentTime - startTime > AppConfig.getInstance().shortDelayMillis) {
                activity.finishSplash();
            } else {
                handler.postDelayed(this, 500L);
            }

        }
    }
}
