/*
 * Runs as a WorkManager background job. It refreshes stale config, updates notifications and asks
 * ServicesStarterReceiver to restart services. For premium users it then runs the scheduled junk
 * cleanup once its due time has passed: it gathers app caches, APKs, log files and thumbnails into
 * one queue and cleans them only when their total plus any freed RAM reaches the configured
 * minimum. It then reschedules. Separately, it posts a "come back" reminder when the user has been
 * away longer than the configured quiet period. The job reports success on every run.
 */
package com.ralsaren.totalcleaner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.analytics.AnalyticsHelper;
import app.junk.ContentComparator;
import app.junk.JunkItem;
import app.junk.ThumbnailJunkTask;
import app.utils.AppScanner;
import app.utils.CommonUtils;
import app.utils.StorageUtils;
import logging.AppLog;

public class ProblemFinderWorker extends Worker {

    public ProblemFinderWorker(Context c, WorkerParameters wp) {
        super(c, wp);
    }

    @Override
    public ListenableWorker.Result doWork() {
        AppLog.INSTANCE.e("doWork");
        // Requires the app's Application class to be TcApplication, or this cast throws.
        TcApplication application = ((TcApplication) getApplicationContext());

        AppConfig.getInstance().fetchConfigIfStale();
        application.notificationHelper.updateNotifications(false, false);
        // Explicit broadcast, so onReceive restarts MainService according to the current
        // smart-guard setting.
        application.sendBroadcast(new Intent(application, ServicesStarterReceiver.class));

        // schedule cleanjunk
        if(application.isPremiumUser() && JunkScheduler.isScheduled(application)) {
            // junkScheduler_on holds the next due time in epoch milliseconds; the log shows the
            // seconds left, for example 90000 ms ahead logs 90.
            long timeOfScheduler = JunkScheduler.getPrefs(application).getLong("junkScheduler_on", 0);
            AppLog.INSTANCE.e("timeLeftFor scheduler: " + ((timeOfScheduler - System.currentTimeMillis()) / 1000));
            if(timeOfScheduler < System.currentTimeMillis()) {
                AppLog.INSTANCE.e("doWork");
                TcApplication context = TcApplication.instance;
                // With no storage permission nothing is scanned, and the run is only pushed to the
                // next slot.
                if(!CommonUtils.hasStoragePermission(context)) {
                    JunkScheduler.schedule(context);
                } else {
                    // The queue gathers every item to clean, while total sums their sizes in bytes
                    // for the threshold test below.
                    ConcurrentLinkedQueue<JunkItem> junks = new ConcurrentLinkedQueue<>();
                    long total = 0;
                    // Each category preference defaults to true, so a category the user never
                    // touched is included.
                    if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_cache", true)) {
                        // A copy is filtered so that the scanner's list itself is not changed.
                        ArrayList<AppEntry> apps = new ArrayList<>(AppScanner.getInstalledApps(context, true));
                        AppScanner.removeNotLaunchable(apps);
                        AppScanner.removeIgnored(apps);
                        AppScanner.removeOwnPackage(apps);

                        for(AppEntry appEntry : apps) {
                            // Only apps with a measured cache above zero are queued; the second
                            // call reads the cached value instead of rescanning.
                            if(appEntry.getCacheSize() > 0) {
                                total += appEntry.getCacheSize();
                                junks.add(new JunkItem(context, appEntry, 1, true));
                            }
                        }
                    }
                    if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_apk", true)) {
                        context.getString(R.string.junk_obsoleteApks_title);
                        ContextCompat.getDrawable(context, R.drawable.ic_junk_apk_32dp);

                        List<JunkItem> junkItems = new ArrayList<>();
                        String[] roots = StorageUtils.getStorageRoots(context.getApplicationContext());
                        List<File> files = new ArrayList<>();
                        for(String root : roots) {
                            // Each storage root is searched for .apk files.
                            files.addAll(CommonUtils.findFilesByExtension(new File(root), ".apk"));
                        }
                        for(File f : files) {
                            junkItems.add(new JunkItem(context, f, 3));
                        }
                        Collections.sort(junkItems, ContentComparator.bySize);

                        // Unlike log files, only APK items whose selected flag is set are counted
                        // and queued.
                        for(JunkItem i : junkItems)
                            if(i.selected){
                                total += i.size;
                                junks.add(i);
                            }
                    }

                    if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_log", true)) {
                        context.getString(R.string.junk_logJunk_title);
                        ContextCompat.getDrawable(context, R.drawable.ic_junk_log_32dp);

                        List<JunkItem> junkItems = new ArrayList<>();
                        String[] roots = StorageUtils.getStorageRoots(context.getApplicationContext());
                        List<File> files = new ArrayList<>();
                        for(String root : roots) {
                            files.addAll(CommonUtils.findFilesByExtension(new File(root), ".log"));
                        }
                        for(File f : files) {
                            junkItems.add(new JunkItem(context, f, 5));
                        }
                        Collections.sort(junkItems, ContentComparator.bySize);

                        // Every log file found is counted and queued, with no selection check.
                        for(JunkItem i : junkItems) {
                            total += i.size;
                            junks.add(i);
                        }
                    }

                    if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_thumbs", true)) {
                        ThumbnailJunkTask job = new ThumbnailJunkTask(context);
                        // The thumbnail scan runs synchronously here on the worker thread before
                        // its items are read.
                        job.scanThumbnails();

                        for(JunkItem row : job.items) {
                            total += row.size;
                            junks.add(row);
                        }
                    }

                    long memTotal = 0;
                    if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_boost", true)) {
                        // The boost runs at this point, before the threshold test, so memory is
                        // freed even when the disk junk ends up left alone.
                        memTotal = context.ramMonitor.boostMemory();
                    }

                    long cleanedTotal = total + memTotal;

                    // junkScheduler_size defaults to 0, so any total passes. For example, with a
                    // 50 MB minimum, 30 MB of junk plus 10 MB of RAM gives 40 MB, so nothing is
                    // cleaned and the run is only rescheduled.
                    if(cleanedTotal >= JunkScheduler.getPrefs(context).getLong("junkScheduler_size", 0)) {
                        // Drains the queue with poll and skips null results, so each item is
                        // cleaned once.
                        while(!junks.isEmpty()) {
                            JunkItem i = junks.poll();
                            if(i != null) {
                                i.clean();
                            }
                        }

                        if(JunkScheduler.getPrefs(context).getBoolean("junkScheduler_notify", true)) {
                            NotificationHelper appManager = context.notificationHelper;
                            NotificationManager notificationManager = (NotificationManager) appManager.application.getSystemService(Context.NOTIFICATION_SERVICE);
                            if(notificationManager != null) {
                                // Null when nothing was freed, so the result screen shows no size; the message reads 0 B.
                                String sizeText = cleanedTotal > 0 ? Formatter.formatShortFileSize(appManager.application, cleanedTotal) : null;
                                String title = appManager.application.getString(R.string.notification_junkScheduler_title);
                                String msg = appManager.application.getString(R.string.notification_junkScheduler_msg,
                                        Formatter.formatShortFileSize(appManager.application, cleanedTotal));
                                String resultTitle = appManager.application.getString(R.string.preResult_clean_uncertainResult_title);
                                String romMsg = appManager.application.getResources()
                                        .getString(R.string.feed_boostResult_rom_msg,
                                                Formatter.formatShortFileSize(appManager.application, total));
                                // When boost is off memTotal stays 0, so the RAM line is still
                                // appended and reads 0 B; only a negative value from boostMemory
                                // drops it.
                                String resultMsg = memTotal >= 0
                                        ? romMsg + "\n" + appManager.application.getResources()
                                                .getString(R.string.feed_boostResult_ram_msg,
                                                        Formatter.formatShortFileSize(appManager.application, memTotal))
                                        : romMsg;
                                Intent intent = MainActivity.newIntentWithPlacements(appManager.application, resultTitle, resultMsg, sizeText, null, null);
                                // Request code 6 keeps this PendingIntent apart from the
                                // reminder's, which uses 7.
                                PendingIntent pendingIntent = PendingIntent.getActivity(appManager.application, 6, intent, appManager.getPendingIntentFlags());
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(appManager.application, "channel_premium");
                                builder.setSmallIcon(R.drawable.ic_notification_good);
                                builder.setContentTitle(title);
                                builder.setContentText(msg);
                                builder.setDefaults(Notification.DEFAULT_ALL);
                                builder.setContentIntent(pendingIntent);
                                builder.setOnlyAlertOnce(true);
                                builder.setAutoCancel(true);
                                Notification notification = builder.build();
                                if(notification != null) {
                                    // A fixed id means a newer cleanup result replaces the earlier
                                    // notification.
                                    notificationManager.notify(488330, notification);
                                }
                            }
                        }
                    }

                    // Reschedules after every due run, whether or not the threshold was met.
                    JunkScheduler.schedule(context);
                }
            }
        }

        long now = System.currentTimeMillis();
        long presenceTime = application.lastPresenceTime;
        // Uses the in-memory presence time, or the saved one if that is 0. If neither exists it
        // falls back to now, giving a gap of 0 and no reminder.
        if(now - (presenceTime == 0 ? application.prefs.getLong("time_lastPresence", System.currentTimeMillis()) : presenceTime)
                > AppConfig.getInstance().noDisturbAfterLastPresenceMillis) {
            // The presence time is refreshed before the notification checks, so it updates even
            // when no reminder is posted.
            application.updatePresenceTime();
            NotificationHelper appManager = application.notificationHelper;
            TcApplication app = appManager.application;
            boolean channelReady;
            // With notifications turned off for the app there is nothing to prepare. Below Android
            // O there are no channels, so the reminder is always ready.
            if(NotificationManagerCompat.from(app).areNotificationsEnabled()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager == null) {
                        channelReady = false;
                    } else if(app.isChannelDisabled(notificationManager, TcApplication.lastPresenceChannelId)) {
                        // a blocked channel stays blocked, so try fresh channel ids
                        int i = 0;
                        String channelId;
                        // Tries ids channel_lastPresence0 to channel_lastPresence9 in order and
                        // deletes each one that comes up disabled. For example, if id 0 is
                        // blocked, id 1 is created and kept.
                        do {
                            channelId = "channel_lastPresence" + i;
                            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                                    app.getString(R.string.notification_lastPresence_channel), NotificationManager.IMPORTANCE_HIGH));
                            channelReady = !app.isChannelDisabled(notificationManager, channelId);
                            if(!channelReady) {
                                notificationManager.deleteNotificationChannel(channelId);
                            }
                            i++;
                        } while(!channelReady && i < 10);
                        if(channelReady) {
                            // The working id is stored statically so that the builder below and
                            // later runs use it; if all ten fail the old id stays.
                            TcApplication.lastPresenceChannelId = channelId;
                        }
                    } else {
                        channelReady = true;
                    }
                } else {
                    channelReady = true;
                }
            } else {
                channelReady = false;
            }
            if(channelReady) {
                NotificationManager notificationManager = (NotificationManager) appManager.application.getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager != null) {
                    Intent intent = new Intent(appManager.application, MainActivity.class);
                    intent.putExtra("isLastPresence", true);
                    intent.putExtra("isFromNotification", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(appManager.application, 7, intent, appManager.getPendingIntentFlags());
                    Resources resources = appManager.application.getResources();
                    Drawable drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_launcher, null);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(appManager.application, TcApplication.lastPresenceChannelId);
                    builder.setSmallIcon(R.drawable.ic_notification_warning);
                    builder.setContentTitle(appManager.application.getString(R.string.notification_lastPresence_title));
                    builder.setContentText(appManager.application.getString(R.string.notification_lastPresence_msg));
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    builder.setContentIntent(pendingIntent);
                    builder.setOnlyAlertOnce(true);
                    builder.setAutoCancel(true);
                    if(drawable != null) {
                        // The launcher icon is turned into a bitmap because the large icon needs
                        // one.
                        builder.setLargeIcon(CommonUtils.drawableToBitmap(drawable));
                    }
                    Notification notification = builder.build();
                    if(notification != null) {
                        // Its own fixed id, so a reminder never replaces the cleanup notification.
                        notificationManager.notify(488331, notification);
                        AnalyticsHelper.logEventInternal("notification_lastPresence", null);
                    }
                }
            }
        }

        AppLog.INSTANCE.e("Work is done");
        return ListenableWorker.Result.success();
    }
}
