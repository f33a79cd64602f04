package app.messenger.model;

import ads.mediation.AdAdapter;
import ads.mediation.AdLog;
import app.ads.AdManager;

/**
 * Shared callback implementation. The app uses it as the ad adapter's banner placement callback; the
 * library callbacks of the other kinds are kept in src/unbuilt/java/app/messenger/model/TaskDispatcher.java.
 */
public final class TaskDispatcher implements ProgressListener, AdAdapter.AdPlacement {
    /** The instance that the app hands to the ad adapter. */
    public static final TaskDispatcher INSTANCE = new TaskDispatcher(0);

    public final int kind;

    public TaskDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void onItemClick(int position) {

    }

    public void onBannerLoaded() {
        AdManager manager = AdManager.INSTANCE;
        AdLog log = AdLog.INSTANCE;
        AdLog.logInfo("Banner is loaded");
        AdManager.INSTANCE.isAdsAllowed();
    }
}
