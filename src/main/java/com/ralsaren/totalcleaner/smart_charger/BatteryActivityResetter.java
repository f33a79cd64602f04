/*
 * Listener that clears a BatteryActivity's pending action: a value of -1 becomes 0, and any other
 * value is left unchanged.
 */
package com.ralsaren.totalcleaner.smart_charger;

public class BatteryActivityResetter implements BatteryOptimizationFragment.OptimizationListener {

    public final BatteryActivity resetPendingState;

    public BatteryActivityResetter(BatteryActivity activity) {
        resetPendingState = activity;
    }

    public void resetPendingAction() {
        if (resetPendingState.pendingAction == -1)
            resetPendingState.pendingAction = 0;
    }
}
