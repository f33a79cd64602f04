/*
 * Lists the installed apps that SettingsClient allows, measures each app's cache folders on its
 * own background thread, and shows the sizes in a list, a horizontal diagram, a colored legend and
 * a size and file-count line. onCreate binds the views first. It then either loads and measures
 * the apps at once or, without storage permission, shows them unmeasured and reloads them after
 * permission is granted. Each measuring thread marks its MessengerLimInfo loaded and posts
 * updateTotals and sortApps to the UI thread, and the toolbar subtitle stays on the searching
 * message while any row is still unloaded. After a child screen returns RESULT_OK the selected app
 * is recounted, and back then hands the grand total to the caller.
 */
package com.ralsaren.totalcleaner.messenger_cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ralsaren.totalcleaner.BackgroundTaskRunnable;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.view.HorizDiagramView;
import com.totalcleanerlite.android.R;

import app.analytics.AnalyticsHelper;
import app.messenger.model.AppItemClickListener;
import app.messenger.model.AppListAdapter;
import app.messenger.model.CleanItem;
import app.messenger.model.SettingsClient;
import app.sort.MessengerComparator;
import app.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessengerAppSelectionActivity extends MyActivity {
    public static final int INITIAL_INDEX = 0;

    public SettingsClient packageHelper;

    public ListView packageList;
    /**
     * -1 means no row has been chosen; onActivityResult recounts only when this is 0 or more.
     */
    public int selectedIndex = -1;

    public Toolbar toolbar;

    public AppListAdapter adapter;
    /**
     * Sums over adapter.items, rebuilt from zero by each updateTotals call.
     */
    public int totalFileCount = 0;
    public long totalSize = 0;
    public HorizDiagramView diagramView;
    public TextView sizeText;
    public ViewGroup titleContainer;
    public ViewGroup adContainer;

    /**
     * Set once a child screen returned RESULT_OK; only then does onBackPressed hand totalSize
     * back.
     */
    public boolean shouldReturnResult = false;

    /**
     * Adds a row to the list, a series to the diagram and a legend row with a dot tinted in the
     * app's primary color. The diagram series map is keyed by the app label, so a second app with
     * the same label replaces the first app's series. This touches views, so it must run on the UI
     * thread.
     */
    public final void addAppItem(MessengerLimInfo info) {
        adapter.items.add(info);
        diagramView.series.put(info.appName, new HorizDiagramView.DiagramSeries(info.appName, info.primaryColor));
        diagramView.invalidate();
        adapter.notifyDataSetChanged();
        updateTotals();

        LayoutInflater inflater = getLayoutInflater();
        ViewGroup item = (ViewGroup) inflater.inflate(R.layout.item_mc_title, null, true);
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(info.appName);
        Drawable circle = ResourcesCompat.getDrawable(getResources(), R.drawable.circle, getTheme());
        if (circle != null) {
            // tint the circle with the messenger's color
            DrawableCompat.setTint(circle, info.primaryColor);
            circle.mutate();
            ImageView icon = item.findViewById(R.id.iv_icon);
            icon.setImageDrawable(circle);
        }
        titleContainer.addView(item);
    }

    /**
     * With force, the container is cleared and reloaded; without it, an ad is loaded only into an
     * empty container. So onAdsReady never replaces an ad already shown, while onResume always
     * reloads one.
     */
    public final void refreshAd(boolean force) {
        if (adContainer.getChildCount() == 0 || force) {
            adContainer.removeAllViews();
            loadAdIntoGroup(adContainer, application.appSettings.messengerNative);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAd(true);
    }

    /**
     * Background job that loadInstalledApps starts once per app: it measures the app, then sleeps
     * so that measuring plus waiting lasts a random 2 to 4 seconds.
     */
    private class InitialGridLoader implements Runnable {
        private final MessengerLimInfo info;

        InitialGridLoader(MessengerLimInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            long time = System.currentTimeMillis();
            info.measureAll();
            time = (System.currentTimeMillis() - time);
            // Example: Math.random() of 0.5 gives a 3000 ms target, so a 1200 ms measurement
            // leaves an 1800 ms sleep, while a 5000 ms measurement gives a negative value and no
            // sleep.
            time = (long)(2000.0 * Math.random() + 2000.0) - time;
            if (time > 0) SystemClock.sleep(time);
            // Set before posting, so updateTotals counts this row as done and can clear the
            // searching subtitle once every row is loaded.
            info.loaded = true;
            // updateTotals and sortApps (which redraws the rows) write to views, so they have to be
            // posted back to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTotals();
                    sortApps();
                }
            });
        }
    }

    public final void measureApp(MessengerLimInfo info) {
        long time = System.currentTimeMillis();
        info.measureAll();
        time = (System.currentTimeMillis() - time);
        // keep the measuring phase visible for 2 to 4 seconds
        time = (long)(2000.0 * Math.random() + 2000.0) - time;
        if (time > 0) SystemClock.sleep(time);
        info.loaded = true;
    }
    
    /**
     * Reorders the rows in place with MessengerComparator and redraws the list; call it only on
     * the UI thread.
     */
    public final void sortApps() {
        Collections.sort(adapter.items, MessengerComparator.INSTANCE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Recomputes the file count and byte total over all rows, pushes each app's size into the
     * diagram and shows the totals. Example: apps with 3 files of 10 MB and 2 files of 5 MB show
     * 15 MB and 5 files. The subtitle shows the searching message while any row is unloaded and is
     * cleared once all rows are loaded.
     */
    public final void updateTotals() {
        boolean fullLoad = false;
        totalFileCount = 0;
        totalSize = 0;
        for (CleanItem item: adapter.items) {
            MessengerLimInfo info = (MessengerLimInfo) item;
            totalFileCount += info.fileCount;
            totalSize += info.totalSize;
            if (!info.loaded) fullLoad = true;
            diagramView.setSize(info.appName, info.totalSize);
        }
        sizeText.setText(getString(R.string.mc_sizeAndFiles_msg, Formatter.formatShortFileSize(this, totalSize),
                totalFileCount));
        if (fullLoad) toolbar.setSubtitle(getString(R.string.mc_searching_msg));
        else toolbar.setSubtitle(null);
    }

    /**
     * Builds a fresh adapter, click listener and legend, so a second call, as after permission is
     * granted, replaces the rows from loadEmptyInstalledApps instead of adding to them. For each
     * allowed package it creates a MessengerLimInfo over the cache dirs from packageHelper,
     * assigns colors, adds the row and starts an InitialGridLoader thread, so the apps are
     * measured in parallel.
     */
    public final void loadInstalledApps() {
        packageHelper = new SettingsClient(this);
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packs = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<CleanItem> itemsList = new ArrayList<>();

        packageList.setOnItemClickListener(new AppItemClickListener(this));
        adapter = new AppListAdapter(this, itemsList, packageList.getOnItemClickListener());
        packageList.setAdapter(adapter);
        // Old legend rows must go, because addAppItem appends one per app.
        titleContainer.removeAllViews();

        for (int i=0; i<packs.size(); i++) {
            ApplicationInfo info = packs.get(i);

            if (packageHelper.isAllowedPackage(info.packageName)) {
                File[] paths = packageHelper.getCacheDirs(info.packageName);
                MessengerLimInfo progressInfo = new MessengerLimInfo(getApplicationContext(), info, paths);

                // brand colors of the known messengers, default colors otherwise
                int primaryColorRes;
                switch (info.packageName) {
                    case "com.vkontakte.android": primaryColorRes = R.color.colorVkontaktePrim; break;
                    case "org.telegram.messenger": primaryColorRes = R.color.colorTelegramPrim; break;
                    case "com.viber.voip": primaryColorRes = R.color.colorViberPrim; break;
                    case "com.whatsapp": primaryColorRes = R.color.colorWhatsAppPrim; break;
                    case "com.zhiliaoapp.musically": primaryColorRes = R.color.colorTiktokPrim; break;
                    default: primaryColorRes = R.color.colorMcPrimaryDark; break;
                }
                // Colors are resolved through the Context held in packageHelper.logger; other
                // packages get the same default colors that MessengerBase.init sets.
                progressInfo.primaryColor = ((Context) packageHelper.logger).getResources().getColor(primaryColorRes);

                int secondaryColorRes;
                switch (info.packageName) {
                    case "com.vkontakte.android": secondaryColorRes = R.color.colorVkontakteSec; break;
                    case "org.telegram.messenger": secondaryColorRes = R.color.colorTelegramSec; break;
                    case "com.viber.voip": secondaryColorRes = R.color.colorViberSec; break;
                    case "com.whatsapp": secondaryColorRes = R.color.colorWhatsAppSec; break;
                    case "com.zhiliaoapp.musically": secondaryColorRes = R.color.colorTiktokSec; break;
                    default: secondaryColorRes = R.color.colorMcPrimary; break;
                }
                progressInfo.secondaryColor = ((Context) packageHelper.logger).getResources().getColor(secondaryColorRes);
                addAppItem(progressInfo);

                new Thread(new InitialGridLoader(progressInfo)).start();
            }
        }
    }

    /**
     * Shows the allowed apps with no real folders to measure and starts no measuring threads.
     * Every row therefore stays unloaded, and the subtitle keeps the searching message until
     * loadInstalledApps replaces the list.
     */
    private void loadEmptyInstalledApps() {
        packageHelper = new SettingsClient(MessengerAppSelectionActivity.this);
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packs = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        ArrayList<CleanItem> itemsList = new ArrayList<>();
        adapter = new AppListAdapter(MessengerAppSelectionActivity.this, itemsList,
                packageList.getOnItemClickListener());
        packageList.setAdapter(adapter);
        titleContainer.removeAllViews();

        for (int i=0; i<packs.size(); i++) {
            ApplicationInfo info = packs.get(i);
            if (packageHelper.isAllowedPackage(info.packageName)) {
                File[] paths = new File[1];
                paths[0] = new File("");
                MessengerLimInfo progressInfo = new MessengerLimInfo(getApplicationContext(), info, paths);
                addAppItem(progressInfo);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Recounts only the row chosen last, marking it unloaded first so it redraws in its
        // loading state. The thread then pads to 2 to 4 seconds like InitialGridLoader and posts
        // the totals and the sort back to the UI thread.
        if (resultCode == Activity.RESULT_OK && selectedIndex >= 0) {
            MessengerLimInfo info = (MessengerLimInfo) adapter.getAppAt(selectedIndex);
            shouldReturnResult = true;
            info.loaded = false;
            adapter.notifyDataSetChanged();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long time = System.currentTimeMillis();
                    info.recount();
                    time = (System.currentTimeMillis() - time);
                    time = (long)(2000.0 * Math.random() + 2000.0) - time;
                    if (time > 0) SystemClock.sleep(time);
                    info.loaded = true;
                    runOnUiThread(() -> { updateTotals(); sortApps(); });
                }
            }).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The extra carries the byte total over all rows after a recount; if nothing was
        // recounted, no result is set.
        if (shouldReturnResult) {
            Intent data = new Intent();
            data.putExtra("Messengers_file_size", totalSize);
            setResult(Activity.RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_mc_selector);

        setStatusBarAppearance(getResources().getColor(R.color.white), true);

        AnalyticsHelper.logEvent("messengerCleaner_screen1_opened");

        // Views are bound before any load method runs, because addAppItem and updateTotals write
        // to the diagram, size text, legend and toolbar.
        toolbar = findViewById(R.id.toolbar);
        diagramView = findViewById(R.id.hdv);
        sizeText = findViewById(R.id.tv_size);
        titleContainer = findViewById(R.id.ll_titleContainer);
        adContainer = findViewById(R.id.fl_adContainer);

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();

        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
            bar.setTitle(R.string.title_messengerCleaner);
        }

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("EXTRA_NOTIF", false)) {
                AnalyticsHelper.logEventInternal("notification_messengerCleaner_clicked", null);
            }
        }

        // packageList has to be found before either load method runs, since both set its adapter.
        packageList = findViewById(R.id.lw_packages);
        if (CommonUtils.hasStoragePermission(this)) {
            AnalyticsHelper.logEventInternal("messengerCleaner_storagePerm_granted", null);
            loadInstalledApps();
        } else {
            // show the installed messengers without sizes until storage access is granted
            loadEmptyInstalledApps();
            requestStoragePermission(new ResultCallback() {
                @Override
                public void onDenied() {
                    // Without storage access there is nothing to measure, so the screen closes.
                    finish();
                }

                @Override
                public void onGranted() {
                    AnalyticsHelper.logEventInternal("messengerCleaner_storagePerm_granted", null);
                    loadInstalledApps();
                }
            });
        }
    }

    @Override
    public void onAdsReady() {
        refreshAd(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_mc_appselect, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // As task root there is no screen below this one, so MainActivity is opened
                // instead of going back.
                if (isTaskRoot()) {
                    Intent intent = MainActivity.newLuckyIntent(this, null);
                    startActivity(intent);
                    finish();
                } else onBackPressed();
                break;
            case R.id.sc_toolbar_refresh:
                // Marks every row unloaded and starts one BackgroundTaskRunnable thread per row;
                // notifyDataSetChanged then redraws the rows in their loading state.
                for (CleanItem item2: adapter.items) {
                    MessengerLimInfo info = (MessengerLimInfo) item2;
                    info.loaded = false;
                    new Thread(new BackgroundTaskRunnable(this, info, 3)).start();
                }
                adapter.notifyDataSetChanged();
                break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
