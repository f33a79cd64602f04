/*
 * Restarts the background service whenever it receives a broadcast, choosing how to start it from
 * the smart-guard setting and the Android version.
 */
package com.ralsaren.totalcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import logging.AppLog;

public class ServicesStarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.INSTANCE.e("Actualizing all services...");
        TcApplication application = ((TcApplication) context.getApplicationContext());
        if(application.isSmartGuardEnabled()) {
            // From Android 12 a foreground service starts only when an activity is recorded; older
            // versions always start it.
            if(application.lastActivity != null ||
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                ContextCompat.startForegroundService(context, new Intent(context, MainService.class));
            }
        } else {
            // With smart guard off, the plain service is started only below Android O; from O
            // onward nothing is started.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.startService(new Intent(context, MainService.class));
            }
        }
    }
}
