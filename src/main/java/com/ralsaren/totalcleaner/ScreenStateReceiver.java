package com.ralsaren.totalcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TcApplication for screen on, screen off and user present: when the user comes
 * back to the screen, the Smart Guard notifications are brought up to date.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final TcApplication application;

    public ScreenStateReceiver(TcApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) return;
        if (application.isSmartGuardEnabled() && application.notificationHelper != null) {
            application.notificationHelper.updateNotifications(false, false);
        }
    }
}
