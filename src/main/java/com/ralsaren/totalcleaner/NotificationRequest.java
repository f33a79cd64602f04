package com.ralsaren.totalcleaner;

import android.app.NotificationManager;

/**
 * What the messenger-scan task (DispatchRunnable code 5) needs to post its notification: the
 * notification helper and the system's notification manager.
 */
public final class NotificationRequest {
    public final NotificationHelper helper;
    public final NotificationManager manager;

    public NotificationRequest(NotificationHelper helper, NotificationManager manager) {
        this.helper = helper;
        this.manager = manager;
    }
}
