/*
 * Shows the splash screen and then opens MainActivity, passing the launch ad placement when one
 * applies. A first launch waits up to three seconds for config before choosing between the
 * first-launch ad and the regular launch ad. Offline, premium or ad-disabled cases skip straight
 * to finishSplash, which keeps the splash up for at least one second from onCreate.
 */
package com.ralsaren.totalcleaner;

import android.os.Bundle;
import android.os.Handler;

import ads.AdPlacement;
import app.utils.CommonUtils;

public class SplashActivity extends MyActivity {
    public boolean loadStarted = false;
    public AdPlacement adToShow;
    public AppConfig.PendingTask presenceListener;
    public long startTime;
    public boolean isFirstLaunch;

    public void loadAndShowAd() {
        // loadStarted makes the method run once even though a first launch can reach it from both
        // the delayed post and the config callback.
        if(loadStarted)
            return;
        loadStarted = true;
        if(CommonUtils.isNetworkConnected(this)) {
            if(application.isPremiumUser()) {
                finishSplash();
            } else {
                AdPlacement s = (isFirstLaunch ? application.appSettings.firstLaunchAd : application.appSettings.launchAd);
                if(!s.isEnabled()) {
                    finishSplash();
                } else {
                    adToShow = s;
                    // This local startTime shadows the field and marks when ad waiting began, for
                    // SplashWaiter.
                    long startTime = System.currentTimeMillis();
                    Handler uiHandler = new Handler();
                    uiHandler.post(new SplashWaiter(this, startTime, uiHandler));
                }
            }
        } else {
            finishSplash();
        }
    }

    public final void finishSplash() {
        if(isFirstLaunch) {
            isFirstLaunch = false;
            application.prefs.edit().putBoolean("isFirstLaunch", isFirstLaunch).apply();
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        // the splash stays visible for at least one second
        long delay = 1000 - elapsedTime;
        if(delay <= 0) {
            // MainActivity opens only while this activity is resumed, but the splash finishes
            // either way.
            if(resumed) {
                startActivity(MainActivity.newLuckyIntent(this, adToShow));
            }
            finish();
        } else {
            Handler uiHandler = new Handler();
            uiHandler.postDelayed(this::finishSplash, delay);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        isFirstLaunch = application.prefs.getBoolean("isFirstLaunch", true);
        if(isFirstLaunch) {
            application.prefs.edit().putLong("time_first_launch", System.currentTimeMillis()).apply();
            presenceListener = new SplashNavigationCallback(this);
            AppConfig.getInstance().runWhenReady(presenceListener);

            Handler uiHandler = new Handler();
            // Calls loadAndShowAd after 3000 ms even if config has not reported ready by then.
            uiHandler.postDelayed(this::loadAndShowAd, 3000);
        } else {
            loadAndShowAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the pending config callback from AppConfig's list so that it is not run for a
        // destroyed activity.
        if(presenceListener != null)
            AppConfig.getInstance().pendingTasks.remove(presenceListener);
    }

}
