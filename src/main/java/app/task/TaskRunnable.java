/*
 * Carries out one of five UI or tracking jobs picked by the kind value, casting the stored target
 * and argument to the types that job expects. Kind 2 fills and wires the uninstall activity's sort
 * spinner, 3 hands a process list to the RAM activity's grid, 4 builds the four-page media pager
 * for the messenger screen, 5 pushes loaded file entries into a thumbnail fragment's list, and 6
 * fetches the advertising ID and stores it in the device tracker. The switch has no default, so
 * any other kind makes run return without effect. A target or argument of the wrong type for the
 * kind fails with a ClassCastException.
 */
package app.task;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;
import com.ralsaren.totalcleaner.boosting.RamManagerActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerPageListener;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesCleanerListener;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.tabs.TabLayout;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.battery.BatteryPagerAdapter;
import app.messenger.model.FileEntry;
import app.messenger.model.FileListAdapter;
import app.messenger.model.FileTypeMaps;



import callbacks.SortSelectionListener;




import logging.Log2;




import tracking.DeviceTracker;
import tracking.TrackerCallback;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Runs one of several small tasks, chosen by kind, with up to two captured values.
public final class TaskRunnable implements Runnable {

    /**
     * Chooses the branch in run; only the values 2 to 6 do anything.
     */
    public final int kind;

    /**
     * The object acted on, an activity, fragment or tracker depending on kind.
     */
    public final Object target;

    /**
     * Second value for the job, such as the view holding the spinner for kind 2 or the loaded
     * entry array for kind 5.
     */
    public final Object argument;

    /**
     * Arguments come in target, argument, kind order, unlike the field order; swapping the first
     * two gives casts that fail in run.
     */
    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskKind = this.kind;
        // Declared before the switch so kind 6 can test it after its first try block; it stays
        // null when the lookup throws.
        AdvertisingIdClient.Info info = null;
        switch (taskKind) {
            case 2:
                UninstallActivity uninstallActivity = (UninstallActivity) this.target;
                View view = (View) this.argument;
                // The passed view must contain R.id.sp_sort; the spinner is looked up in that view
                // rather than in the activity.
                final Spinner spinner = (Spinner) view.findViewById(R.id.sp_sort);
                // Titles sit in a fixed order, so the listener sees position 0, 1 or 2 in the
                // order of these three strings.
                String[] titles = new String[3];
                titles[0] = uninstallActivity.getString(R.string.appMngr_sortNameDec_title);
                titles[1] = uninstallActivity.getString(R.string.appMngr_sortSizeDec_title);
                titles[2] = uninstallActivity.getString(R.string.appMngr_sortUsageAcs_title);
                ArrayAdapter arrayAdapter = new ArrayAdapter<>(uninstallActivity, android.R.layout.simple_spinner_item, titles);
                spinner.setAdapter(arrayAdapter);
                spinner.setSelection(0);
                // Setting the drop-down layout after setAdapter still takes effect, since the
                // adapter reads it each time it builds a drop-down row.
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                // The listener gets both the activity and the spinner, so it can read the chosen
                // item itself.
                spinner.setOnItemSelectedListener(new SortSelectionListener(uninstallActivity, spinner));
                return;
            case 3:
                RamManagerActivity ramManagerActivity = (RamManagerActivity) this.target;
                List processes = (List) this.argument;
                // The raw list is passed through unchecked, together with the activity's own
                // appsGrid.
                ramManagerActivity.updateList(ramManagerActivity.appsGrid, processes);
                return;
            case 4:
                MessengerTypesActivity messengerTypesActivity = (MessengerTypesActivity) this.target;
                ViewPager viewPager = (ViewPager) this.argument;
                // One listener instance is shared by every fragment that receives it and by the
                // page-change listener added below.
                MessengerTypesCleanerListener cleanerListener = new MessengerTypesCleanerListener(messengerTypesActivity);
                // One flag per page, all cleared; its length must match the four fragments built
                // next.
                messengerTypesActivity.selected = new boolean[]{false, false, false, false};
                // Titles and fragments are paired by index: image with type 2, video with type 4,
                // document with type 32, music with type 24 (music or voice).
                messengerTypesActivity.fragments = new BatteryPagerAdapter<>(new String[]{messengerTypesActivity.getString(R.string.mc_image_title), messengerTypesActivity.getString(R.string.mc_video_title), messengerTypesActivity.getString(R.string.mc_document_title), messengerTypesActivity.getString(R.string.mc_music_title)}, new ThumbnailFragment[]{ThumbnailFragment.newInstance(messengerTypesActivity.messenger, 2), ThumbnailFragment.newInstance(messengerTypesActivity.messenger, 4), ThumbnailFragment.newInstance(messengerTypesActivity.messenger, 32), ThumbnailFragment.newInstance(messengerTypesActivity.messenger, 24)}, messengerTypesActivity.getSupportFragmentManager());
                // Page shown at the end; it stays 0 unless the notification path finds a matching
                // type.
                int selectedPage = 0;
                // Without EXTRA_NOTIF, which defaults to false, every fragment gets the listener
                // and its tab gets an icon where one exists; with it, the intent picks the page
                // instead.
                if (!messengerTypesActivity.getIntent().getBooleanExtra("EXTRA_NOTIF", false)) {
                    viewPager.setAdapter(messengerTypesActivity.fragments);
                    // Walks all pages by index, relying on tab i belonging to fragment i.
                    int tabIndex = 0;
                    while (true) {
                        BatteryPagerAdapter pagerAdapter = messengerTypesActivity.fragments;
                        if (tabIndex >= pagerAdapter.count) {
                            break;
                        }
                        ThumbnailFragment fragment = (ThumbnailFragment) pagerAdapter.fragments[tabIndex];
                        fragment.callback = cleanerListener;
                        // getTabAt returns null when the tab layout has fewer tabs than pages, so
                        // the icon step is skipped then.
                        TabLayout.Tab tab = messengerTypesActivity.tabLayout.getTabAt(tabIndex);
                        if (tab != null) {
                            // Icons are looked up by the fragment's type; a type with no entry
                            // leaves the tab without an icon.
                            Integer icon = FileTypeMaps.typeIcons.get(fragment.type);
                            if (icon != null) {
                                tab.setIcon(icon);
                            }
                        }
                        tabIndex++;
                    }
                } else {
                    // Both extras default to -1 when absent; a missing EXTRA_TYPE skips the loop,
                    // so page 0 shows and no fragment gets the listener or a reduceIndex on this
                    // path.
                    int reduceIndex = messengerTypesActivity.getIntent().getIntExtra("EXTRA_REDUCE", -1);
                    int fileType = messengerTypesActivity.getIntent().getIntExtra("EXTRA_TYPE", -1);
                    if (fileType != -1) {
                        // The loop does not stop at a match, so the last matching page wins: if
                        // pages 1 and 3 both match, page 3 is shown and both receive reduceIndex.
                        int matchedPage = 0;
                        while (true) {
                            BatteryPagerAdapter notifPagerAdapter = messengerTypesActivity.fragments;
                            // selectedPage doubles as the loop counter here and is replaced by
                            // matchedPage afterwards.
                            if (selectedPage >= notifPagerAdapter.count) {
                                break;
                            }
                            ThumbnailFragment notifFragment = (ThumbnailFragment) notifPagerAdapter.fragments[selectedPage];
                            notifFragment.callback = cleanerListener;
                            if (MessengerBase.matchesType(notifFragment.type, fileType)) {
                                matchedPage = selectedPage;
                                notifFragment.reduceIndex = reduceIndex;
                            }
                            selectedPage++;
                        }
                        selectedPage = matchedPage;
                    }
                    // The pages are built once the age option is set, so their age box shows it.
                    viewPager.setAdapter(messengerTypesActivity.fragments);
                    // Logged only when the screen is opened from a notification.
                    AnalyticsHelper.logEventInternal("notification_messengerCleaner_clicked", null);
                }
                // Both paths have set the adapter by now, which setCurrentItem needs in order to
                // select a page.
                viewPager.setCurrentItem(selectedPage);
                // With four pages a limit of three keeps all of them alive from any page: from
                // page 0, pages 1 to 3 are all within reach, so switching tabs does not rebuild
                // fragments.
                viewPager.setOffscreenPageLimit(3);
                messengerTypesActivity.selectedIndex = selectedPage;
                // Registered after setCurrentItem, so the initial page choice is not reported to
                // it; the chosen fragment's load is started directly on the next line instead.
                viewPager.addOnPageChangeListener(new MessengerPageListener(messengerTypesActivity, viewPager, cleanerListener));
                ((ThumbnailFragment) messengerTypesActivity.fragments.fragments[selectedPage]).loadIfNeeded();
                return;
            case 5:
                ThumbnailFragment listFragment = (ThumbnailFragment) this.target;
                FileEntry[] entries = (FileEntry[]) this.argument;
                // Arrays.asList gives a fixed-size view of the array; copying into an ArrayList
                // lets the list grow or shrink later.
                ArrayList items = new ArrayList<>(Arrays.asList(entries));
                listFragment.items = items;
                FileListAdapter fileListAdapter = listFragment.adapter;
                // The fragment and its adapter now hold the same list object, so a change made
                // through either is seen by both.
                fileListAdapter.items = items;
                fileListAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh indicator once the new items are in place.
                listFragment.refreshLayout.setRefreshing(false);
                return;
            case 6:
                DeviceTracker deviceTracker = (DeviceTracker) this.target;
                DeviceTracker.Listener listener = (DeviceTracker.Listener) this.argument;
                try {
                    // This call blocks and the library rejects it on the main thread; any
                    // exception is logged and leaves info null.
                    info = AdvertisingIdClient.getAdvertisingIdInfo(deviceTracker.application);
                } catch (Exception e) {
                    Log2.log(DeviceTracker.TAG, "Error getting Google AID (" + e.getMessage() + ")");
                }
                // Failure path: the tracker is saved without a new googleAid, then onFailed runs
                // if a callback was given.
                if (info == null) {
                    Log2.log(DeviceTracker.TAG, "idInfo is null");
                    // Only a DeviceTracker.AidListener is accepted; any other listener type throws
                    // a ClassCastException here.
                    DeviceTracker.AidListener aidListener = (DeviceTracker.AidListener) listener;
                    aidListener.tracker.save();
                    TrackerCallback trackerCallback = aidListener.callback;
                    if (trackerCallback != null) {
                        trackerCallback.onFailed();
                        return;
                    }
                    return;
                }
                try {
                    String id = info.getId();
                    info.isLimitAdTrackingEnabled();
                    DeviceTracker.AidListener aidListener = (DeviceTracker.AidListener) listener;
                    DeviceTracker tracker = aidListener.tracker;
                    // The ID is stored on the tracker before save so that the saved state includes
                    // it.
                    tracker.googleAid = id;
                    tracker.save();
                    TrackerCallback trackerCallback = aidListener.callback;
                    if (trackerCallback != null) {
                        trackerCallback.onReady();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log2.log(DeviceTracker.TAG, e.getMessage());
                    DeviceTracker.AidListener aidListener = (DeviceTracker.AidListener) listener;
                    aidListener.tracker.save();
                    TrackerCallback trackerCallback = aidListener.callback;
                    if (trackerCallback != null) {
                        trackerCallback.onFailed();
                        return;
                    }
                    return;
                }
        }
    }
}
