/*
 * Runs one of several unrelated app tasks, picked by the int kind given at construction, with the
 * two Object slots cast to whatever that kind expects. Kinds 1 and 3 set up screens: the boost
 * progress ring and icon fall, and the three-page media pager. Kinds 2 and 7 clean junk items or
 * delete selected files. Kind 4 measures one messenger app and then posts the totals refresh and
 * re-sort to the UI thread. Kind 5 scans installed messenger apps, buckets their files by age and
 * may post a single cleaning notification; any other kind does nothing here.
 */
package app.tasks;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.text.format.Formatter;

import androidx.core.app.TaskStackBuilder;
import androidx.viewpager.widget.ViewPager;



import com.ralsaren.totalcleaner.EventListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.NotificationHelper;
import com.ralsaren.totalcleaner.NotificationRequest;
import com.ralsaren.totalcleaner.TcApplication;
import com.ralsaren.totalcleaner.boosting.BoostActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesCleanerListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MediaTypesPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimited;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.view.CircularProgressView;
import com.ralsaren.totalcleaner.view.IconfallView;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;

import app.battery.BatteryPagerAdapter;

import app.messenger.model.FileEntry;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;
import app.messenger.model.ScanCache;
import app.messenger.model.SettingsClient;

import app.junk.JunkItem;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch in run(); a value with no matching case makes run() return without doing
     * anything.
     */
    public final int kind;
    /**
     * The first and second slots carry no fixed type; each branch casts them, so passing the wrong
     * objects for a kind fails with a ClassCastException at run time.
     */
    public final Object first;
    public final Object second;

    /**
     * The arguments come in the order first, second, kind, which is not the order of the fields.
     */
    public DispatchRunnable(Object o, Object o2, int n) {
        this.kind = n;
        this.first = o;
        this.second = o2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                long duration = 0L;
                BoostActivity.BoostLayoutListener listener = (BoostActivity.BoostLayoutListener) first;
                IconfallView iconfallView = (IconfallView) second;
                // Both gradients are centred on the progress view from its current width and
                // height, so this only places them correctly once the view has been laid out; with
                // a zero size the centre falls at 0,0.
                listener.activity.progressGradient = new SweepGradient(listener.activity.progressView.getWidth() / 2.0F,
                        listener.activity.progressView.getHeight() / 2.0F,
                        Color.parseColor("#319DE5"), Color.parseColor("#1EF4CE"));
                listener.activity.lightGradient = new SweepGradient(listener.activity.progressView.getWidth() / 2.0F,
                        listener.activity.progressView.getHeight() / 2.0F,
                        Color.parseColor("#CAE2FF"), Color.parseColor("#B7FFE5"));
                BoostActivity activity = listener.activity;
                activity.progressView.setProgressShader(activity.progressGradient, 90);
                // The icon view takes the same boostItems list whose size sets the animation
                // duration below.
                iconfallView.setItems(listener.activity.boostItems);
                BoostActivity boostActivity = listener.activity;
                CircularProgressView view = boostActivity.progressView;
                int size = boostActivity.boostItems.size();
                // Animation length grows with the number of falling icons
                if (size > 0) {
                    int millis;
                    if (size <= 4) {
                        // For one to four items the duration is 600 plus 220 per item after the
                        // first: 3 items gives 2 * 220 + 600 = 1040, and a single item gives just
                        // 600.
                        size--;
                        millis = size * 220 + 600;
                    } else {
                        // Math.min(2, 3) is always 2, so rest is size minus 2; for 7 items rest is
                        // 5, rows is (5 / 3 + 1) * 600 = 1200 and the duration is (5 % 3 + 1) *
                        // 220 + 1200 = 1860.
                        int rest = size - Math.min(2, 3);
                        int rows = (rest / 3 + 1) * 600;
                        millis = (rest % 3 + 1) * 220 + rows;
                    }
                    duration = millis;
                }
                // With no items the duration stays 0. It is set before the progress target of 100
                // is applied and the icons start falling.
                view.setAnimationDuration(duration);
                listener.activity.progressView.setAnimatedProgress(100);
                iconfallView.startFalling();
                return;
            }
            case 2: {
                JunkActivity activity = (JunkActivity) first;
                ArrayList<JunkItem> items = (ArrayList<JunkItem>) second;
                // Each item is cleaned and the size it freed is added into totalSize. An empty list
                // leaves it unchanged.
                for (JunkItem item : items) {
                    // clean() gives the amount freed, widened to long and added to a running
                    // totalSize that this code never resets.
                    activity.totalSize += (long) item.clean();
                }
                return;
            }
            case 3: {
                MediaTypesActivity activity = (MediaTypesActivity) first;
                ViewPager pager = (ViewPager) second;
                MediaTypesCleanerListener cleanerListener = new MediaTypesCleanerListener(activity);
                // One flag per page, all cleared whenever the pager is rebuilt.
                activity.checkedStates = new boolean[]{false, false, false};
                // The page order fixes the media type per index: image 2, video 4, music or voice 24.
                pager.setAdapter(activity.messengerItems = new BatteryPagerAdapter<>(new String[]{activity.getString(R.string.mc_image_title),
                        activity.getString(R.string.mc_video_title), activity.getString(R.string.mc_music_title)},
                        new ThumbnailFragment[]{ThumbnailFragment.newInstance(activity.messenger, 2),
                        ThumbnailFragment.newInstance(activity.messenger, 4),
                        ThumbnailFragment.newInstance(activity.messenger, 24)}, activity.getSupportFragmentManager()));
                // Walks every page the adapter reports. Each fragment is given the same cleaner
                // listener, and its tab gets the icon mapped to the fragment's type; a missing tab
                // or unmapped type just leaves that tab without an icon.
                int page = 0;
                while (true) {
                    BatteryPagerAdapter adapter = activity.messengerItems;
                    if (page >= adapter.count) {
                        break;
                    }
                    ThumbnailFragment fragment = (ThumbnailFragment) adapter.fragments[page];
                    fragment.callback = cleanerListener;
                    TabLayout.Tab tab = activity.tabLayout.getTabAt(page);
                    if (tab != null) {
                        Integer icon = FileTypeMaps.typeIcons.get(fragment.type);
                        if (icon != null) {
                            tab.setIcon(icon);
                        }
                    }
                    page++;
                }
                // A limit of 2 on each side keeps all three pages alive, whichever page is shown.
                pager.setOffscreenPageLimit(2);
                pager.setCurrentItem(0);
                activity.selectedIndex = 0;
                // The page listener is added after setCurrentItem(0), so it is not told about that
                // first selection.
                pager.addOnPageChangeListener(new MediaTypesPageListener(activity, pager, cleanerListener));
                ((ThumbnailFragment) activity.messengerItems.fragments[0]).loadIfNeeded();
                return;
            }
            case 4: {
                MessengerAppSelectionActivity activity = (MessengerAppSelectionActivity) first;
                MessengerLimInfo limInfo = (MessengerLimInfo) second;
                // measureApp runs on the thread that runs this task. Only the totals update and
                // the sort, in that order, are posted to the UI thread.
                activity.measureApp(limInfo);
                activity.runOnUiThread(() -> { activity.updateTotals(); activity.sortApps(); });
                return;
            }
            case 5: {
                Context context = (Context) first;
                NotificationRequest request = (NotificationRequest) second;
                // Settings decide which installed packages count as messengers and which cache
                // directories belong to each.
                SettingsClient settings = new SettingsClient(context);
                List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                ArrayList<ScanCache> scans = new ArrayList<>();
                for (ApplicationInfo info : installedApplications) {
                    if (settings.isAllowedPackage(info.packageName)) {
                        File[] dirs = settings.getCacheDirs(info.packageName);
                        MessengerBase base = new MessengerBase(context, info, dirs);
                        // 62 is passed unchanged as the type selection to scan here and to the
                        // later rescan and clearTypes calls.
                        base.scan(62);
                        ScanCache scan = new ScanCache(base);
                        MessengerBase messenger = scan.messenger;
                        // Scans again only if the wrapped messenger still has no filesByType map,
                        // so the key loop below always has a map to read.
                        if (messenger.filesByType == null) {
                            messenger.scan(62);
                        }
                        // The type keys are copied to an array first, so filesOfTypes can be
                        // called for each type without iterating the live key set.
                        Integer[] types = scan.messenger.filesByType.keySet().toArray(new Integer[0]);
                        for (Integer type : types) {
                            int typeValue = type;
                            ArrayList<FileEntry> entries = scan.messenger.filesOfTypes(typeValue);
                            if (entries.size() > 0) {
                                // Bucket files by age: 0 newest ... 5 older than a year
                                int[] counts = new int[6];
                                long[] sizes = new long[6];
                                long now = System.currentTimeMillis();
                                for (FileEntry entry : entries) {
                                    // The thresholds are checked from the largest age field down,
                                    // so each file lands in the first bucket whose cut-off it is
                                    // older than. A file newer than every cut-off goes to bucket
                                    // 0.
                                    if (entry.getLastModified() < now - scan.ageOneYear) {
                                        counts[5]++;
                                        sizes[5] += entry.getSize();
                                    } else if (entry.getLastModified() < now - scan.ageSixMonths) {
                                        counts[4]++;
                                        sizes[4] += entry.getSize();
                                    } else if (entry.getLastModified() < now - scan.ageThreeMonths) {
                                        counts[3]++;
                                        sizes[3] += entry.getSize();
                                    } else if (entry.getLastModified() < now - scan.ageOneMonth) {
                                        counts[2]++;
                                        sizes[2] += entry.getSize();
                                    } else if (entry.getLastModified() < now - scan.ageOneWeek) {
                                        counts[1]++;
                                        sizes[1] += entry.getSize();
                                    } else {
                                        counts[0]++;
                                        sizes[0] += entry.getSize();
                                    }
                                }
                                // Each bucket becomes the total of itself and all older buckets
                                counts[0] += counts[1] += counts[2] += counts[3] += counts[4] += counts[5];
                                sizes[0] += sizes[1] += sizes[2] += sizes[3] += sizes[4] += sizes[5];
                                // Only types with at least one file get entries, keyed by type, in
                                // both caches.
                                scan.sizeCache.put(typeValue, sizes);
                                scan.countCache.put(typeValue, counts);
                            }
                        }
                        scans.add(scan);
                    }
                }
                NotificationHelper helper = (NotificationHelper) request.helper;
                NotificationManager manager = (NotificationManager) request.manager;
                // Pick the messenger whose oldest qualifying age bucket is the largest
                ScanCache best = null;
                int bestReduce = -1;
                for (ScanCache scan : scans) {
                    long minSize = helper.storageThreshold;
                    // For each scan this finds the highest bucket index whose cumulative size
                    // reaches storageThreshold, over all types, and records that type in
                    // selectedIndex. With threshold 100 and sizes {300,200,150,90,40,10}, the
                    // result is bucket 2.
                    int reduce = -1;
                    scan.selectedIndex = -1;
                    for (int i = 0; i < scan.sizeCache.size(); i++) {
                        long[] sizes = scan.sizeCache.valueAt(i);
                        for (int j = 0; j < sizes.length; j++) {
                            // The strict j > reduce keeps the first type reaching a given bucket,
                            // so a later type with the same index does not replace it.
                            if (sizes[j] >= minSize && j > reduce) {
                                scan.selectedIndex = scan.sizeCache.keyAt(i);
                                reduce = j;
                            }
                        }
                    }
                    // A scan with no qualifying bucket keeps reduce at -1 and can never win. On
                    // equal indices the earlier scan stays chosen.
                    if (reduce > bestReduce) {
                        best = scan;
                        bestReduce = reduce;
                    }
                }
                if (best != null) {
                    int type = best.selectedIndex;
                    // best.selectedIndex is the type recorded for the winning bucket, so this
                    // lookup always finds a sizes array.
                    long size = best.sizeCache.get(type)[bestReduce];
                    String sizeText = Formatter.formatShortFileSize(helper.application, size);
                    // The string array is indexed by bucket, so it needs an entry for each index 0
                    // to 5.
                    String reduceText = helper.application.getResources().getStringArray(R.array.mc_array_reduce)[bestReduce];
                    // A type with no title mapping produces no notification, even though a bucket
                    // qualified.
                    Integer typeNameRes = FileTypeMaps.typeTitles.get(type);
                    Notification notification;
                    if (typeNameRes != null) {
                        String typeName = helper.application.getResources().getString(typeNameRes.intValue());
                        String messengerName = best.messenger.appName;
                        String title = helper.application.getString(R.string.notification_cleanSmtInSmth_msg, typeName, messengerName);
                        String detail = helper.application.getString(R.string.msg_oneAndOther, sizeText, reduceText);
                        String tapText = helper.application.getString(R.string.notification_tapToManage_msg);
                        // The size-and-age text is itself nested as the first part of a second
                        // msg_oneAndOther with the tap hint.
                        String message = helper.application.getString(R.string.msg_oneAndOther, detail, tapText);
                        MessengerBase messenger = best.messenger;
                        TcApplication app = helper.application;
                        TaskStackBuilder stack = TaskStackBuilder.create(app);
                        // The back stack puts MainActivity under the messenger screen, so back
                        // from the notification target returns there.
                        stack.addNextIntent(new Intent(helper.application, MainActivity.class));
                        // The type and bucket index travel as extras so the opened screen can show
                        // the same selection.
                        stack.addNextIntent(MessengerTypesActivity.createIntent(helper.application, messenger).putExtra("EXTRA_TYPE", type)
                                .putExtra("EXTRA_REDUCE", bestReduce));
                        // All three notification paths use request code 5 and notify with id
                        // 488328. A new notification therefore replaces the previous one rather
                        // than stacking.
                        PendingIntent intent = stack.getPendingIntent(5, helper.getPendingIntentFlags());
                        if (intent != null) {
                            notification = helper.createMessengerNotification(intent, title, message, best.messenger.icon);
                        } else {
                            notification = null;
                        }
                    } else {
                        notification = null;
                    }
                    if (notification != null) {
                        manager.notify(488328, notification);
                        AnalyticsHelper.logEvent("notification_messengerCleaner", null);
                    }
                } else {
                    // Reached when no single type bucket hit the threshold. The app total over all
                    // its types can still exceed it, and the largest such total strictly above the
                    // threshold wins.
                    long largest = 0L;
                    for (ScanCache scan : scans) {
                        long total = scan.getTotalSize();
                        if (total > helper.storageThreshold && total > largest) {
                            best = scan;
                            largest = total;
                        }
                    }
                    if (best != null) {
                        ApplicationInfo appInfo = best.messenger.appInfo;
                        File[] files = new SettingsClient(helper.application).getCacheDirs(appInfo.packageName);
                        // A MessengerLimited is built from the same package and cache directories
                        // to supply the name and icon, and the intent target.
                        MessengerBase limited = new MessengerLimited(helper.application, appInfo, files);
                        String sizeText = Formatter.formatShortFileSize(helper.application, best.getTotalSize());
                        String tapText = helper.application.getString(R.string.notification_tapToManage_msg);
                        String messengerName = limited.appName;
                        String title = helper.application.getString(R.string.notification_cleanFilesInConcrete_msg, messengerName);
                        String message = helper.application.getString(R.string.msg_oneAndOther, sizeText, tapText);
                        TcApplication app = helper.application;
                        TaskStackBuilder stack = TaskStackBuilder.create(app);
                        stack.addNextIntent(new Intent(helper.application, MainActivity.class));
                        stack.addNextIntent(MessengerTypesActivity.createIntent(helper.application, limited));
                        Notification notification = helper.createMessengerNotification(stack.getPendingIntent(5, helper.getPendingIntentFlags()), title, message, limited.icon);
                        if (notification != null) {
                            manager.notify(488328, notification);
                            AnalyticsHelper.logEvent("notification_messengerCleaner", null);
                        }
                    } else if (scans.size() > 1) {
                        long total = 0L;
                        for (ScanCache scan : scans) {
                            total += scan.getTotalSize();
                            // Each messenger's type data is cleared after its total is read, and
                            // only on this path.
                            scan.messenger.clearTypes(62);
                        }
                        if (total >= helper.storageThreshold) {
                            int count = scans.size();
                            Notification notification;
                            // The total is already at least the threshold here, so this zero check
                            // only matters when the threshold is 0 or less.
                            if (total == 0L) {
                                notification = null;
                            } else {
                                String sizeText = Formatter.formatShortFileSize(helper.application, total);
                                String tapText = helper.application.getString(R.string.notification_tapToManage_msg);
                                String title = helper.application.getString(R.string.notification_cleanFilesInNumMessengers_msg,
                                        Integer.valueOf(count));
                                String message = helper.application.getString(R.string.msg_oneAndOther, sizeText, tapText);
                                TcApplication app = helper.application;
                                TaskStackBuilder stack = TaskStackBuilder.create(app);
                                stack.addNextIntent(new Intent(helper.application, MainActivity.class));
                                TcApplication selectionApp = helper.application;
                                // EXTRA_NOTIF marks the selection screen as opened from this
                                // notification; no messenger icon is passed.
                                stack.addNextIntent(new Intent(selectionApp, MessengerAppSelectionActivity.class)
                                        .putExtra("EXTRA_NOTIF", true));
                                notification = helper.createMessengerNotification(stack.getPendingIntent(5, helper.getPendingIntentFlags()), title, message, null);
                            }
                            if (notification != null) {
                                manager.notify(488328, notification);
                                AnalyticsHelper.logEvent("notification_messengerCleaner", null);
                            }
                        }
                    }
                }
                return;
            }
            case 7: {
                ThumbnailFragment fragment = (ThumbnailFragment) first;
                EventListener listener = (EventListener) second;
                // Walks backwards so that removing index i never shifts an item that is still to
                // be visited.
                for (int i = fragment.items.size() - 1; i > -1; i--) {
                    FileEntry entry = fragment.items.get(i);
                    // The size is read before the file is deleted, and that value is what
                    // removeFile subtracts.
                    long size = entry.getSize();
                    // Unselected entries, and selected ones whose delete() fails, stay in the
                    // list.
                    if (entry.selected && entry.file.delete()) {
                        fragment.items.remove(i);
                        fragment.messenger.removeFile(entry, size);
                    }
                }
                // The listener fires once after the whole pass, whether or not anything was
                // deleted.
                listener.onEvent();
                return;
            }
        }
    }
}
