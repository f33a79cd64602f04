/*
 * Handles the rate dialog button: logs the given event, opens the message's button link when some
 * activity can handle it, and finishes MainActivity when the message type is 6.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;
import android.content.Intent;

import app.analytics.AnalyticsHelper;

import intents.IntentUtils;

import java.util.Objects;

public final class RateDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String event;
    public final RemoteMessage rateInfo;

    public RateDialogClickListener(MainActivity activity, String event, RemoteMessage rateInfo) {
        this.activity = activity;
        this.event = event;
        this.rateInfo = rateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        MainActivity activity = this.activity;
        String event = this.event;
        RemoteMessage remoteMessage = this.rateInfo;
        Objects.requireNonNull(activity);
        AnalyticsHelper.logEventInternal(event, null);
        Intent n2 = IntentUtils.createLinkIntent(remoteMessage.buttonLink);
        // An unresolvable link is skipped rather than started.
        if (activity.canResolveIntent(n2)) {
            activity.startActivity(n2);
        }
        // Finishing does not depend on whether the link opened; FinishDialogClickListener also
        // finishes for type 5.
        if (remoteMessage.messageType == 6) {
            activity.finish();
        }
    }
}
