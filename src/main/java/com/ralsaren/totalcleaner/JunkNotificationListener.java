package com.ralsaren.totalcleaner;

import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Keeps the scheduled clean's result notification reachable: when the user turns it on while the
 * app's notifications or its channel are blocked, the matching system settings screen opens.
 */
public final class JunkNotificationListener {

    private JunkNotificationListener() {
    }

    public static void confirmNotificationListenerState(MyActivity activity, boolean enabled) {
        if (!enabled) {
            return;
        }
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            activity.startActivity(new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName()));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.application.isChannelDisabled(null, "channel_premium")) {
            activity.startActivity(new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                    .putExtra("android.provider.extra.CHANNEL_ID", "channel_premium"));
        }
    }
}
