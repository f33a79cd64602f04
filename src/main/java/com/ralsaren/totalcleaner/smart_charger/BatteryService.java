/*
 * A started, sticky service that watches power-connected and battery-changed broadcasts through
 * one receiver. Each broadcast whose level or status differs from the previous one is logged in
 * battery_state_app with a timestamp, and rows older than 30 days are purged at most once a day.
 * The receiver also learns the average time per battery level for each power source and saves it
 * through BatteryUtils for BatteryActivity to read. It opens BatteryActivity when power is
 * connected and the smart charger is enabled.
 */
package com.ralsaren.totalcleaner.smart_charger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.IBinder;

import app.battery.BatteryDbHelper;
import app.battery.BatteryUtils;

import com.ralsaren.totalcleaner.TcApplication;

import logging.AppLog;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BatteryService extends Service {

	public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
	public static final long THIRTY_DAYS_MILLIS = TimeUnit.DAYS.toMillis(30);
	public BatteryACBroadcastReceiver acReceiver;
	public BatteryDbHelper dbHelper;
	public TcApplication app;
	/**
	 * Level at the start of the current run of unchanged status and power source; -1 until the
	 * next broadcast with a level starts a run.
	 */
	public int lastLevel = -1;
	/**
	 * Starts at zero, so the first logged change also runs the cleanup.
	 */
	public long lastCleanupTimeMillis = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (TcApplication) getApplication();
		SharedPreferences statPrefs = getSharedPreferences("settings.xml", MODE_PRIVATE);
		// The preference is kept as a string and parsed here; a non-numeric value throws
		// NumberFormatException during service creation.
		BatteryUtils.setLowBatteryLevel(this, Integer.parseInt(statPrefs.getString("PREF_BATTERY_LOW_NOTIFICATION", String.valueOf(BatteryUtils.lowBatteryLevel))));
		acReceiver = new BatteryACBroadcastReceiver();

		IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		filter.addAction("android.intent.action.BATTERY_CHANGED");
		registerReceiver(acReceiver, filter);
		dbHelper = new BatteryDbHelper(app);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, with a null
		// intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(acReceiver);
		super.onDestroy();
	}

	public class BatteryACBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Values from the previous broadcast that had a level, plus the time of the last one-level
		 * step.
		 */
		public int lastLevel = -1;
		public int lastStatus = -1;
		public int lastPlugged = -1;
		public long levelChangeTimeMillis = -1;

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			// Only a power-connected broadcast can trigger the launch below.
			boolean isPlugged = intent.getAction() != null && intent.getAction().equals(Intent.ACTION_POWER_CONNECTED);

			// Initial save of battery states to database:
			if (level != -1 && (lastStatus != status || level != lastLevel)) {
				long currentTimeMillis = System.currentTimeMillis();
				// Add into DB:
				BatteryDbHelper insertHelper = dbHelper;
				// Inserted only while the helper's database is open.
				if (((SQLiteDatabase) insertHelper.second).isOpen()) {
					ContentValues values = new ContentValues();
					values.put("chargedLevel", Integer.valueOf(level));
					values.put("chargingState", Integer.valueOf(status));
					values.put("eventTime", Long.valueOf(currentTimeMillis));
					((SQLiteDatabase) insertHelper.second).insert("battery_state_app", null, values);
				}

				// Delete old events from database:
				if (currentTimeMillis - lastCleanupTimeMillis > ONE_DAY_MILLIS) {
					// Locale.US keeps the cutoff in ASCII digits inside the SQL condition text.
					long oldestTimeMillis = currentTimeMillis - THIRTY_DAYS_MILLIS;
					BatteryDbHelper cleanupHelper = dbHelper;
					if (((SQLiteDatabase) cleanupHelper.second).isOpen()) {
						((SQLiteDatabase) cleanupHelper.second).delete("battery_state_app",
								String.format(Locale.US, "%s<%d", "eventTime", Long.valueOf(oldestTimeMillis)), null);
					}
					lastCleanupTimeMillis = currentTimeMillis;
				}
			}

			if (level != -1) {
				if (BatteryService.this.lastLevel == -1) {
					BatteryService.this.lastLevel = level;
					String message = String.format("First battery level is detected (%d%%). I will wait next changing for starting calculation", level);
					AppLog.logger.info(message, new Object[0]);
				}

				if (status == lastStatus && plugged == lastPlugged) {
					if (Math.abs(level - lastLevel) == 1) {
						// A sample needs a one-level step since the last broadcast and a distance
						// of at least two levels from the run's start, so the first step of a run
						// only stamps its time. For example, with a run starting at 50, reaching
						// 49 stamps the time; reaching 48 saves the time since that stamp and
						// restamps.
						if (Math.abs(level - BatteryService.this.lastLevel) >= 2) {
							// Calculate time per level:
							long result = System.currentTimeMillis() - levelChangeTimeMillis;
							// Save time:
							TcApplication app = BatteryService.this.app;
							String model = BatteryUtils.deviceModel;
							AppLog.logger.info("New time per lev calculated (" + result / 1000 + " sec). It will be saved as average", new Object[0]);
							// Calculate and save middle value of battery changing
							long oldValue = BatteryUtils.getSavedTime(app, plugged);
							// A saved value is averaged with the new one, so 300000 ms saved and
							// 200000 ms measured store 250000 ms; without one, the measurement is
							// stored as is.
							if (oldValue > 0) {
								// if old value is present
								BatteryUtils.saveTime(app, (result + oldValue) / 2, plugged);
							} else {
								// if old value is zero
								BatteryUtils.saveTime(app, result, plugged);
							}
						}
						levelChangeTimeMillis = System.currentTimeMillis();
					}
				} else {
					// A status or power-source change ends the run; the next broadcast with a
					// level starts a new one.
					BatteryService.this.lastLevel = -1;
				}

				lastLevel = level;
				lastPlugged = plugged;
				lastStatus = status;
			}

			if (isPlugged && app.isSmartChargerEnabled()) {
				// Skipped when the application's last activity already is BatteryActivity;
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				if (!(app.lastActivity instanceof BatteryActivity)) {
					// Starting BatteryActivity
					Intent chargerIntent = new Intent(getApplicationContext(), BatteryActivity.class);
					chargerIntent.putExtra("fromService", true);
					chargerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(chargerIntent);
				}
			}
		}
	}
}
