/*
 * Keeps the app's notifications refreshed and, when smart guard is on, runs in the foreground. A
 * repeating task calls updateNotifications every maxAgeMillis from onCreate until onDestroy
 * removes it. Each start command builds the notification if needed, promotes the service with it,
 * and starts BatteryService.
 */
package com.ralsaren.totalcleaner;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.analytics.AnalyticsHelper;
import com.ralsaren.totalcleaner.smart_charger.BatteryService;

public class MainService extends Service {
	public TcApplication app;
	public final Handler handler = new Handler();
	public final Runnable periodicTask = new Runnable() {
		@Override
		public void run() {
			app.notificationHelper.updateNotifications(false, false);
			// Reposts itself, so the single post in onCreate keeps the refresh going.
			handler.postDelayed(this, AppConfig.getInstance().maxAgeMillis);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (TcApplication) getApplication();
		handler.postDelayed(periodicTask, AppConfig.getInstance().maxAgeMillis);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(periodicTask);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (app.isSmartGuardEnabled()) {
			if (app.notificationHelper.notification == null) {
				app.notificationHelper.updateNotifications(true, true);
			}

			// If building still produced no notification, the service leaves the foreground and
			// the failure is logged.
			Notification smartGuard = app.notificationHelper.notification;
			if (smartGuard != null) {
				startForeground(488327, smartGuard);
			} else {
				stopForeground(false);
				AnalyticsHelper.logEventInternal("service_foreground_failed", null);
			}
		}

		startService(new Intent(this, BatteryService.class));

		// Not sticky from Android O on; sticky on older versions.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? START_NOT_STICKY : START_STICKY;
	}
}
