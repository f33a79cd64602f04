/*
 * Completion listener for an in-app review task. target holds a place string that tags every
 * analytics event, and startTimeMillis, which must come from System.currentTimeMillis, lets a
 * successful flow be bucketed by how long it took.
 */
package com.ralsaren.totalcleaner;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import app.analytics.AnalyticsHelper;

public final class TimedCallback implements OnCompleteListener {

    public final Object target;
    public final long startTimeMillis;

    public TimedCallback(Object target, long startTimeMillis) {
        this.target = target;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public void onComplete(Task reviewTask) {
        String source = (String) this.target;
        long startTime = this.startTimeMillis;
        if (reviewTask.isSuccessful()) {
            AnalyticsHelper.logEventWithPlace("rate_inAppReview_flowSuccess", source);
            // Time spent in the review flow hints at whether the dialog was shown and rated.
            long elapsedMillis = System.currentTimeMillis() - startTime;
            // The thresholds are cumulative, not exclusive: at 4500 ms elapsed, dialogShown and
            // rated_3s are logged but none of the longer buckets, and at 61000 ms all six are
            // logged.
            if (elapsedMillis > 1000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_dialogShown", source);
            }
            if (elapsedMillis > 3000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_rated_3s", source);
            }
            if (elapsedMillis > 5000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_rated_5s", source);
            }
            if (elapsedMillis > 10000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_rated_10s", source);
            }
            if (elapsedMillis > 30000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_rated_30s", source);
            }
            if (elapsedMillis > 60000) {
                AnalyticsHelper.logEventWithPlace("rate_inAppReview_rated_60s", source);
            }
            return;
        }
        // A failed task logs only this event, with no timing.
        AnalyticsHelper.logEventWithPlace("rate_inAppReview_flowNotSuccess", source);
    }
}
