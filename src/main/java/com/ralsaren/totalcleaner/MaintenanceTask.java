/*
 * Runs background upkeep for the application, chosen by kind. Kind 0 refreshes the list of
 * launchable apps, prunes old RAM state rows and refreshes news. Any other kind shows a pending
 * purchase dialog on the current activity.
 */
package com.ralsaren.totalcleaner;

import java.util.concurrent.TimeUnit;

public final class MaintenanceTask implements Runnable {
    public final int kind;

    public final TcApplication application;

    public MaintenanceTask(TcApplication application, int kind) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                TcApplication application =
                        this.application;

                app.utils.AppScanner.getLaunchableApps(application, true);

                purchase.BillingListener stateManager = application.ramMonitor;
                long currentTime = System.currentTimeMillis();
                // Rows whose fixDateTime is earlier than now minus 5 days (432,000,000 ms) are
                // deleted, so fixDateTime must hold epoch milliseconds for this comparison to
                // work.
                long retentionMillis = TimeUnit.DAYS.toMillis(5L);
                stateManager.application.getDatabase().execSQL("DELETE FROM ram_state WHERE fixDateTime < " +
                        (currentTime - retentionMillis));

                application.newsRepository.refreshIfNeeded();
                return;
            }
            default: {
                application.currentActivity.showPendingPurchaseDialog();
                return;
            }
        }
    }
}
