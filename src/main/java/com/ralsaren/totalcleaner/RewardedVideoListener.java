/*
 * Counts a watched rewarded video: it logs the new count and saves it under premium_rewarded, then
 * offers the premium dialog if the activity is still open.
 */
package com.ralsaren.totalcleaner;

import ads.mediation.EventListener;
import app.analytics.AnalyticsHelper;

public class RewardedVideoListener implements EventListener {
    public final MyActivity activity;

    public RewardedVideoListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded() {
        int rewardCount = activity.application.getPremiumRewardedCount() + 1;
        AnalyticsHelper.logEventWithSegment("ad_rewardedVidWatched", String.valueOf(rewardCount));
        activity.application.prefs.edit().putInt("premium_rewarded", rewardCount).apply();
        // The reward is saved before this check, so it counts even when the activity is closing.
        if(activity.isFinishing())
            return;
        activity.showPremiumDialog(null);
    }

}
