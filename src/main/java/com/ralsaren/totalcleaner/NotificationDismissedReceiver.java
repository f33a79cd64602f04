package com.ralsaren.totalcleaner;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    /**
    * Create a PendingIntent that is broadcast to this receiver when a
    * notification is dismissed.
    *
    * @param context Context from which to create the PendingIntent.
    * @param senderId An ID used to identify the notification that was
    *                 dismissed.
    * @return A PendingIntent to be used with a notification's setDeleteIntent.
    */
    public static PendingIntent createDismissedIntent(Context context, int senderId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("senderId", senderId);

        // Every senderId uses request code 0, and the intents differ only in extras, so they match
        // one PendingIntent. With FLAG_CANCEL_CURRENT, creating one cancels the previous, so only
        // the newest delete intent stays live.
        int flags = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? PendingIntent.FLAG_CANCEL_CURRENT
                : PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, flags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TcApplication application = (TcApplication)context.getApplicationContext();
        NotificationHelper appManager = application.notificationHelper;
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int senderId = extras.getInt("senderId");
        // An unknown senderId does nothing, including 0, which getInt returns when the key is
        // missing.
        switch (senderId) {
            case 1:

                appManager.lastBoostDismissedTime = System.currentTimeMillis();
                // The time is persisted so it survives a process restart.
                appManager.application.prefs.edit().putLong("lastBoostNotifDismissedTime", appManager.lastBoostDismissedTime).apply();
                appManager.cancelNotification(null, 488329);
                break;
            case 2:

                appManager.lastChargeDismissedTime = System.currentTimeMillis();
                appManager.application.prefs.edit().putLong("lastChargeNotifDismissedTime", appManager.lastChargeDismissedTime).apply();
                // Both cases cancel the same notification id.
                appManager.cancelNotification(null, 488329);
                break;
        }
    }
}
