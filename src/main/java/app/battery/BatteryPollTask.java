/*
 * A self-rescheduling check, posted on the given Handler, that corrects the battery screen's
 * time-per-level estimate. Every branch reposts the task: after 10 s while the activity is not
 * resumed, otherwise after 5 s. When the current level has lasted longer than globalTimeMillis,
 * the estimate grows by 5 s. The info fragment's prediction is then redrawn if the fragment is
 * attached, and the new value is logged.
 */
package app.battery;

import android.os.BatteryManager;
import android.os.Handler;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import java.util.concurrent.TimeUnit;

import logging.AppLog;

public class BatteryPollTask implements Runnable {
    public final BatteryActivity activity;
    public final Handler handler;

    public BatteryPollTask(BatteryActivity batteryActivity, Handler handler) {
        this.activity = batteryActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!activity.resumed) {
            this.handler.postDelayed(this, 10000);
        } else if (activity.levelChangeTimeMillis == -1 || activity.globalTimeMillis == -1) {
            this.handler.postDelayed(this, 5000);
        } else if (System.currentTimeMillis() - activity.levelChangeTimeMillis > activity.globalTimeMillis) {
            BatteryActivity batteryActivity = activity;
            batteryActivity.globalTimeMillis += 5000;
            boolean charging = batteryActivity.status == BatteryManager.BATTERY_STATUS_CHARGING;
            boolean plugged = activity.plugged > 0;
            if (activity.infoFragment.isAdded()) {
                activity.infoFragment.updatePrediction(activity.level,  plugged, charging, activity.globalTimeMillis);
            }

            String msg = String.format("Wrong prediction detected, new time per lev = %d sec",
                    TimeUnit.MILLISECONDS.toSeconds(activity.globalTimeMillis));
            AppLog.instance.logError(msg, new Object[0]);
            this.handler.postDelayed(this, 5000);
        } else {
            handler.postDelayed(this, 5000);
        }
    }
}
