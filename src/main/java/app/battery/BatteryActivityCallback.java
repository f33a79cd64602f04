/*
 * Handles the result of a request made through MyActivity.ResultCallback on the battery screen. A
 * grant sets the activity's pendingAction to 2 and starts boosting with the chargerGranted banner,
 * native and inter values from the application's CleanupSettings. A denial does nothing.
 */
package app.battery;

import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import config.CleanupSettings;

public class BatteryActivityCallback implements MyActivity.ResultCallback {
    public final BatteryActivity activity;

    public BatteryActivityCallback(BatteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.pendingAction = 2;

        CleanupSettings appSettings = this.activity.application.appSettings;

        this.activity.launchBoosting(appSettings.chargerGrantedBanner, appSettings.chargerGrantedNative, appSettings.chargerGrantedInter);
    }

    @Override
    public void onDenied() {
    }
}
