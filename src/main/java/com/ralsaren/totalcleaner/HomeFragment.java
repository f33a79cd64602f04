package com.ralsaren.totalcleaner;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.totalcleanerlite.android.R;

import app.ads.DeviceUtils;
import app.battery.BatteryUtils;
import app.utils.MemoryUtils;
import app.utils.StorageUtils;

/**
 * The Home tab: storage, RAM and battery figures with their bars, a card for each problem found
 * (junk to clean, RAM to boost, battery to optimize) and the tool tiles. MainActivity's quit
 * warning offers the first visible card.
 */
public class HomeFragment extends BaseFragment {
    public View junkCard;
    public View boostCard;
    public View chargerCard;

    public final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        junkCard = view.findViewById(R.id.cv_junk);
        boostCard = view.findViewById(R.id.cv_boost);
        chargerCard = view.findViewById(R.id.cv_charger);

        // Each bar opens its screen (mode 0), and so does each problem card (its button).
        view.findViewById(R.id.ll_storage).setOnClickListener(new HomeClickListener(this, 0));
        junkCard.setOnClickListener(new HomeClickListener(this, 1));
        view.findViewById(R.id.ll_ram).setOnClickListener(new HomeShortcutClickListener(this, 0));
        boostCard.setOnClickListener(new HomeShortcutClickListener(this, 1));
        view.findViewById(R.id.ll_battery).setOnClickListener(new HomeBatteryClickListener(this, 0));
        chargerCard.setOnClickListener(new HomeBatteryClickListener(this, 1));

        view.findViewById(R.id.bt_messenger).setOnClickListener(new HomeToolClickListener(this, 0));
        view.findViewById(R.id.bt_ramManager).setOnClickListener(new HomeToolClickListener(this, 1));
        view.findViewById(R.id.bt_gameBox).setOnClickListener(new HomeShortcutClickListener(this, 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFigures();
    }

    /**
     * Shows the current figures. The problem cards are decided on a worker thread, since the RAM
     * check writes a sample to the database.
     */
    public void showFigures() {
        View view = getView();
        if (view == null) {
            return;
        }
        int storagePercent = StorageUtils.getUsagePercent();
        showFigure(view, R.id.tv_storagePercent, R.id.pb_storage, storagePercent);
        ((TextView) view.findViewById(R.id.tv_storageInfo)).setText(getString(R.string.home_used_msg,
                Formatter.formatShortFileSize(app, StorageUtils.getUsedStorage())));

        int ramPercent = (int) MemoryUtils.getMemoryUsagePercent(app);
        showFigure(view, R.id.tv_ramPercent, R.id.pb_ram, ramPercent);
        ((TextView) view.findViewById(R.id.tv_ramInfo)).setText(getString(R.string.home_free_msg,
                Formatter.formatShortFileSize(app, MemoryUtils.getAvailableMemory(app))));

        int batteryLevel = DeviceUtils.getBatteryLevel(app);
        showFigure(view, R.id.tv_batteryPercent, R.id.pb_battery, batteryLevel);
        ((TextView) view.findViewById(R.id.tv_batteryInfo)).setText(app.isSmartChargerEnabled()
                ? R.string.home_smartChargerOn_msg : R.string.home_smartChargerOff_msg);

        TcApplication application = app;
        new Thread(() -> {
            // The junk and charger cards stay away for hourMillis (notDisturbAfterFeedActionDuration)
            // after a junk clean or a charger optimization; the boost card follows the RAM monitor.
            long now = System.currentTimeMillis();
            long quiet = AppConfig.getInstance().hourMillis;
            boolean junk = now - application.prefs.getLong("time_junkClean", 0L) >= quiet;
            boolean boost = application.ramMonitor.isOverloaded();
            boolean charger = batteryLevel <= BatteryUtils.lowBatteryLevel
                    && now - application.prefs.getLong("time_chargerOptimize", 0L) >= quiet;
            handler.post(() -> {
                if (getView() == null) {
                    return;
                }
                junkCard.setVisibility(junk ? View.VISIBLE : View.GONE);
                boostCard.setVisibility(boost ? View.VISIBLE : View.GONE);
                chargerCard.setVisibility(charger ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    public void showFigure(View view, int textId, int barId, int percent) {
        ((TextView) view.findViewById(textId)).setText(getString(R.string.home_percent_msg, percent));
        ((ProgressBar) view.findViewById(barId)).setProgress(percent);
    }
}
