/*
 * A Runnable that performs one of two activity tasks chosen by kind. Kind 0 starts boosting with
 * the chargerOptimize banner, native and inter values. Any other kind loads the chargerBanner
 * value into the activity's bannerContainer. Both read the settings when run, not when built.
 */
package app.battery;

import config.CleanupSettings;

import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

public final class DeferredAction implements Runnable {

    public final int kind;
    public final BatteryActivity activity;

    public DeferredAction(BatteryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                BatteryActivity activity = this.activity;
                CleanupSettings settings = activity.application.appSettings;
                activity.launchBoosting(settings.chargerOptimizeBanner, settings.chargerOptimizeNative, settings.chargerOptimizeInter);
                return;
            }
            default: {
                BatteryActivity activity = this.activity;
                activity.loadAdIntoGroup(activity.bannerContainer, activity.application.appSettings.chargerBanner);
                return;
            }
        }
    }
}
