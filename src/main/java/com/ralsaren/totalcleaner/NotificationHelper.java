/*
 * Builds and posts the app's notifications from live RAM, battery and storage readings. These are
 * a persistent status panel under id 488327 and one alert under 488329 for either an
 * overloaded-RAM boost or low battery. A scheduled messenger-clean check hands a
 * NotificationRequest to a DispatchRunnable on a new thread. updateNotifications decides whether
 * to refresh and on which thread, and refreshNotifications does the work, reading cooldowns from
 * AppConfig and dismissal times from fields that fall back to preferences. Every tap target is a
 * PendingIntent built with getPendingIntentFlags, mostly through a task stack that puts
 * MainActivity beneath the opened screen.
 */
package com.ralsaren.totalcleaner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;

import app.ads.DeviceUtils;
import app.analytics.AnalyticsHelper;
import app.battery.BatteryUtils;
import logging.AppLog;
import app.tasks.DispatchRunnable;
import app.utils.CommonUtils;
import app.utils.MemoryUtils;
import app.utils.StorageUtils;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;
import com.totalcleanerlite.android.R;

public class NotificationHelper {


    public static NotificationHelper instance;

    /**
     * These dismiss times start at zero, so the dismiss cooldown passes on the first check. A
     * value of -1 makes refreshNotifications reload the time from preferences.
     */
    public long lastBoostDismissedTime = 0;
    public long lastChargeDismissedTime = 0;
    /**
     * In-memory copy of the MC_CLEAN preference, checked first so that preferences are read only
     * once the interval looks due.
     */
    public long lastMessengerCleanTime = 0;
    public TcApplication application;
    public Notification notification;
    /**
     * Time of the last non-minimal refresh started by updateNotifications, used for its 5 second
     * throttle; -1 lets the first call through.
     */
    public long lastNotifyTime = -1;
    /**
     * Copied by value from AppConfig when this helper is built, so later changes to the config
     * field are not seen here.
     */
    public long storageThreshold = AppConfig.getInstance().storageThreshold;

    public NotificationHelper(TcApplication instance) {
        this.application = instance;
    }

    public void updateNotifications(boolean onlineMode, boolean running) {
        // && binds tighter than ||, so this reads (onlineMode && running) || (firstRun && at least
        // 5,000 ms since lastNotifyTime). The throttle only guards the second case.
        if (onlineMode && running || application.firstRun && System.currentTimeMillis() - lastNotifyTime >= 5000L) {
            // Online mode only refreshes the status panel (minimal) and leaves lastNotifyTime
            // unchanged, so it never throttles later calls.
            if (onlineMode) {
                refreshNotifications(false, true);
                return;
            }
            lastNotifyTime = System.currentTimeMillis();
            // On the main thread, the refresh, which reads memory, storage and battery state, runs
            // on a new thread; on any other thread it runs inline. In both cases the overload flag
            // is passed as skipChargeNotif.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                new Thread(() -> refreshNotifications(application.ramMonitor.isOverloaded(), false)).start();
            } else {
                boolean skipCharge = application.ramMonitor.isOverloaded();
                refreshNotifications(skipCharge, false);
            }
        }

    }

    /**
     * skipChargeNotif carries the RAM-overloaded state and selects the boost variants. minimal
     * stops after the status panel, skipping the battery-level check, the alert and the
     * messenger-clean check.
     */
    public final void refreshNotifications(boolean skipChargeNotif, boolean minimal) {
        NotificationManager packageManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        if (packageManager == null) {
            return;
        }
        boolean isLowBattery = false;

        // Low battery means a level at or below BatteryUtils.lowBatteryLevel; in minimal mode it
        // stays false.
        if (!minimal) {
            isLowBattery = DeviceUtils.getBatteryLevel(this.application) <= BatteryUtils.lowBatteryLevel;
        }

        // With smart guard off, the panel is cancelled and notification is cleared, so the field
        // holds only a panel that is currently posted.
        if (application.isSmartGuardEnabled()) {
            RemoteViews remoteViews = new RemoteViews(application.getPackageName(), R.layout.notif_main);

            // STORAGE
            remoteViews.setOnClickPendingIntent(R.id.ll_storage,
                    TaskStackBuilder.create(application)
                            .addNextIntent(new Intent(application, MainActivity.class))
                            .addNextIntent(new Intent(application, JunkActivity.class)
                                    .putExtra("isFromNotification", true))
                            .getPendingIntent(3,
                                    getPendingIntentFlags()));

            // Settings reopens MainActivity with CLEAR_TOP and the isSettings extra. Request code
            // 4, like codes 1 to 3 for the other tiles, keeps each PendingIntent separate, because
            // under FLAG_CANCEL_CURRENT one with the same code and intent would be cancelled and
            // replaced.
            remoteViews.setOnClickPendingIntent(R.id.iv_settings, TaskStackBuilder.create(application).addNextIntent(new Intent(application, MainActivity.class)
                            .putExtra("isSettings", true)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .putExtra("isFromNotification", true))
                    .getPendingIntent(4, getPendingIntentFlags()));

            remoteViews.setTextViewText(R.id.tvRamMain, String.format("%d%%", (int) MemoryUtils.getMemoryUsagePercent(application)));
            // When overloaded, the RAM tile opens BoostActivity directly with a red warning.
            // Otherwise it opens MainActivity's lucky intent and shows free memory in grey.
            if (skipChargeNotif) {
                remoteViews.setOnClickPendingIntent(R.id.ll_ram, createBoostIntent(1));
                remoteViews.setTextViewText(R.id.tvRamSecondary, application.getString(R.string.notification_overloaded_msg));
                remoteViews.setTextColor(R.id.tvRamSecondary, Color.RED);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.ll_ram,
                        TaskStackBuilder.create(application)
                                .addNextIntent(MainActivity.newLuckyIntent(application, null)
                                        .putExtra("isFromNotification", true))
                                .getPendingIntent(1, getPendingIntentFlags()));
                remoteViews.setTextViewText(R.id.tvRamSecondary, Formatter.formatShortFileSize(application, MemoryUtils.getAvailableMemory(application))
                );
                remoteViews.setTextColor(R.id.tvRamSecondary, Color.GRAY);
            }
            // Read here for the tile text on every refresh, including minimal mode, where
            // isLowBattery was left false.
            int level = DeviceUtils.getBatteryLevel(application);

            remoteViews.setTextViewText(R.id.tvBatteryMain, String.format("%d%%", level));
            if (isLowBattery) {
                remoteViews.setOnClickPendingIntent(R.id.ll_battery, createBatteryIntent(2));
                remoteViews.setTextViewText(R.id.tvBatterySecondary, application.getString(R.string.notification_discharged_msg));
                remoteViews.setTextColor(R.id.tvBatterySecondary, Color.RED);
            } else {
                remoteViews.setOnClickPendingIntent(R.id.ll_battery,
                        TaskStackBuilder.create(application)
                                .addNextIntent(new Intent(application, MainActivity.class))
                                .addNextIntent(new Intent(application, BatteryActivity.class)
                                        .putExtra("isFromNotification", true))
                                .getPendingIntent(2, getPendingIntentFlags()));

                // A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
                // registering anything. A missing health extra becomes -1 before BatteryUtils
                // turns it into text, and a null intent leaves the text empty.
                Intent batteryStatus = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

                String text;

                if (batteryStatus != null) {
                    int health = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                    text = BatteryUtils.getHealthText(application, health);
                } else {
                    text = "";
                }
                remoteViews.setTextViewText(R.id.tvBatterySecondary, text);
                remoteViews.setTextColor(R.id.tvBatterySecondary, Color.GRAY);
            }
            String percentText = String.format("%d%%", StorageUtils.getUsagePercent());
            String storageText = Formatter.formatShortFileSize(application, StorageUtils.getUsedStorage());

            remoteViews.setTextViewText(R.id.tvStorageMain, percentText);
            remoteViews.setTextViewText(R.id.tvStorageSecondary, storageText);
            remoteViews.setTextColor(R.id.tvStorageSecondary, Color.GRAY);

            // Posted on channelMain at low priority with alert-once, so refreshing the same id
            // updates the panel without alerting again.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(application, "channelMain");
            mBuilder.setCustomContentView(remoteViews);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setSmallIcon(R.drawable.ic_notification_good);
            mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notification = mBuilder.build();
            packageManager.notify(488327, notification);
        } else {
            cancelNotification(packageManager, 488327);
            notification = null;
        }

        if (minimal) return;

        // The boost alert takes precedence over low battery. Both use id 488329, so at most one is
        // shown, and the id is cancelled when neither qualifies.
        Notification chargeNotification = null;
        boolean skipBoost = false;
        if (skipChargeNotif) {
            long currentTime = System.currentTimeMillis();
            // Reload from preferences when reset to -1
            if (lastBoostDismissedTime == -1)
                lastBoostDismissedTime = application.prefs.getLong("lastBoostNotifDismissedTime", 0);
            boolean eligible = false;
            // With the default 5 minute dismiss and 30 minute boost cooldowns, a dismissal 3
            // minutes ago gives 180,000 < 300,000 and blocks the alert. A dismissal long ago with
            // a boost 10 minutes ago is blocked by the boost cooldown instead.
            if (currentTime - lastBoostDismissedTime >= AppConfig.getInstance().dismissCooldownMillis) {
                eligible = true;
                if (System.currentTimeMillis() - application.ramMonitor.getLastBoostTime() < AppConfig.getInstance().boostCooldownMillis) {
                    AppLog.logger.info("Boost notification is not allowed because user recently boosted", new Object[0]);
                    eligible = false;
                }
            } else {
                AppLog.logger.info("Boost notification is not allowed because user recently dismissed notification", new Object[0]);
            }
            // skipBoost set to true selects the boost alert below.
            skipBoost = eligible;
        }
        if (skipBoost) {
            RemoteViews customView = new RemoteViews(application.getPackageName(), R.layout.custom_notification);
            customView.setTextViewText(R.id.tvTitle, application.getString(R.string.notification_problem_title));
            customView.setTextViewText(R.id.tvSummary, application.getString(R.string.notification_problem_summary));
            // 1 picks the first background, 2 the second, and any other value the third.
            int r = CommonUtils.randomInt(1, 3);
            int bgResId = R.drawable.ic_boost_notification_bg3;
            if (r == 1) {
                bgResId = R.drawable.ic_boost_notification_bg1;
            } else if (r == 2) {
                bgResId = R.drawable.ic_boost_notification_bg2;
            }
            customView.setImageViewResource(R.id.image, bgResId);
            // The same dismissed intent, tagged 1 for boost, serves both the close button and the
            // delete intent, so both paths go through NotificationDismissedReceiver.
            PendingIntent closePendingIntent = NotificationDismissedReceiver.createDismissedIntent(application, 1);
            customView.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(application, "channel_ram");
            notifBuilder.setSmallIcon(R.drawable.ic_notification_warning);
            notifBuilder.setCustomContentView(customView);
            notifBuilder.setColor(Color.WHITE);
            // Tapping the body uses request code 0, distinct from code 1 used by the panel's RAM
            // tile.
            notifBuilder.setContentIntent(createBoostIntent(0));
            notifBuilder.setDeleteIntent(closePendingIntent);
            notifBuilder.setOngoing(true);
            notifBuilder.setOnlyAlertOnce(true);
            notifBuilder.setAutoCancel(true);
            chargeNotification = notifBuilder.build();
            AnalyticsHelper.logEventInternal("notification_boostAlarm", null);
        } else if (isLowBattery) {
            long currentTime = System.currentTimeMillis();

            // Reload from preferences when reset to -1
            if (lastChargeDismissedTime == -1)
                lastChargeDismissedTime = application.prefs.getLong("lastChargeNotifDismissedTime", 0);
            boolean allowShow = false;
            // Same two gates as the boost alert, but using the charge dismissal time; a recent
            // boost also suppresses this alert.
            if (currentTime - lastChargeDismissedTime >= AppConfig.getInstance().dismissCooldownMillis) {
                allowShow = true;
                if (!(System.currentTimeMillis() - application.ramMonitor.getLastBoostTime() < AppConfig.getInstance().boostCooldownMillis)) {
                } else {
                    AppLog.logger.info("Skipped low battery notification because user recently boosted", new Object[0]);
                    allowShow = false;
                }
            } else {
                AppLog.logger.info("Skipped low battery notification because user recently dismissed notification", new Object[0]);
            }
            if (allowShow) {
                RemoteViews customView = new RemoteViews(application.getPackageName(), R.layout.custom_notification);
                customView.setTextViewText(R.id.tvTitle, application.getString(R.string.notification_batteryLow_title));
                customView.setTextViewText(R.id.tvSummary, application.getString(R.string.notification_batteryLow_text));
                customView.setImageViewResource(R.id.ivIcon, R.drawable.ic_charge_notification_icon);
                int r = CommonUtils.randomInt(1, 3);
                int bgResId = R.drawable.ic_charge_notification_bg3;
                if (r == 1) {
                    bgResId = R.drawable.ic_charge_notification_bg1;
                } else if (r == 2) {
                    bgResId = R.drawable.ic_charge_notification_bg2;
                }
                customView.setImageViewResource(R.id.image, bgResId);
                // Tag 2 marks a battery-alert dismissal.
                PendingIntent closePendingIntent = NotificationDismissedReceiver.createDismissedIntent(application, 2);
                customView.setOnClickPendingIntent(R.id.ivClose, closePendingIntent);
                NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(application, "channel_battery");
                notifBuilder.setSmallIcon(R.drawable.ic_notification_warning);
                notifBuilder.setCustomContentView(customView);
                notifBuilder.setColor(Color.WHITE);
                notifBuilder.setContentIntent(createBatteryIntent(0));
                notifBuilder.setDeleteIntent(closePendingIntent);
                notifBuilder.setOngoing(true);
                notifBuilder.setOnlyAlertOnce(true);
                notifBuilder.setAutoCancel(true);
                chargeNotification = notifBuilder.build();
                AnalyticsHelper.logEventInternal("notification_batteryAlarm", null);
            } else {
                chargeNotification = null;
            }
        } else {
            chargeNotification = null;
        }
        if (chargeNotification != null) {
            packageManager.notify(488329, chargeNotification);
        } else {
            cancelNotification(packageManager, 488329);
        }

        // Without storage permission, the messenger notification id 488328 is cancelled and no
        // check runs.
        if (CommonUtils.hasStoragePermission(application)) {
            long thresh = AppConfig.getInstance().cleanIntervalMillis;
            long currentTime = System.currentTimeMillis();
            // Checks the cached time first, then re-reads MC_CLEAN. With the default one-day
            // interval, a stored clean 30 hours ago passes both checks.
            if (currentTime - lastMessengerCleanTime > thresh) {
                lastMessengerCleanTime = TcApplication.instance.prefs.getLong("MC_CLEAN", -1);
                if (currentTime - lastMessengerCleanTime > thresh) {
                    // A stored value of -1 or 0 only records the current time, so the first due
                    // run starts no clean; later due runs start the DispatchRunnable on a new
                    // thread. The field keeps the old stored value, so the next due call re-reads
                    // preferences and sees the new time.
                    if (lastMessengerCleanTime > 0) {
                        new Thread(new DispatchRunnable(this.application, new NotificationRequest(this, packageManager), 5)).start();
                    }
                    TcApplication.instance.prefs.edit().putLong("MC_CLEAN", System.currentTimeMillis()).apply();
                }
            }
        } else {
            cancelNotification(packageManager, 488328);
        }
    }

    /**
     * A null manager is looked up from the system; if that is also null, nothing is cancelled.
     */
    public final void cancelNotification(NotificationManager notificationManager, int id) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager == null) return;
        notificationManager.cancel(id);
    }

    public final PendingIntent createBoostIntent(int requestCode) {
        Intent intent = BoostActivity.createIntent(application, application.appSettings.notificationBoostNative, application.appSettings.notificationBoostInter);
        intent.putExtra("isFromNotification", true);
        return PendingIntent.getActivity(application, requestCode, intent, getPendingIntentFlags());
    }

    public final PendingIntent createBatteryIntent(int requestCode) {
        return TaskStackBuilder.create(application)
                .addNextIntent(new Intent(application, MainActivity.class))
                .addNextIntent(new Intent(application, BatteryActivity.class)
                        .putExtra("isFromNotification", true)
                        .putExtra("isAutoStartBoosting", true))
                .getPendingIntent(requestCode, getPendingIntentFlags());

    }

    /**
     * FLAG_IMMUTABLE exists from API 23; before that only FLAG_CANCEL_CURRENT is used, which
     * replaces any existing PendingIntent with the same request code and intent.
     */
    public final int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ?
                PendingIntent.FLAG_CANCEL_CURRENT :
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }


    /**
     * Without a supplied icon, the bundled message drawable is converted to a bitmap. If that
     * drawable is missing, the notification has no large icon.
     */
    public final Notification createMessengerNotification(PendingIntent pendingIntent, String butTitle, String shortText, Bitmap icon) {
        if (icon == null) {
            Resources resources = application.getResources();
            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_message_notification, null);
            if (drawable != null) {
                icon = CommonUtils.drawableToBitmap(drawable);
            }
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(application, "channel_MessengerCleaner");
        mBuilder.setSmallIcon(R.drawable.ic_notification_warning);
        mBuilder.setContentTitle(butTitle);
        mBuilder.setContentText(shortText);
        mBuilder.setColor(Color.WHITE);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setAutoCancel(true);
        if (icon != null) {
            mBuilder.setLargeIcon(icon);
        }
        return mBuilder.build();
    }
}
