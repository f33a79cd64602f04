/*
 * Starts attribution once the tracker has an install guid. It passes the tracker's guid, source,
 * campaign and audience to the ad layer, then starts AppsFlyer with that guid as the customer user
 * id.
 */
package com.ralsaren.totalcleaner;

import com.appsflyer.AppsFlyerLib;

public class TrackerInitCallback implements app.tracker.Tracker.TrackerCallback {
    public final TcApplication application;
    public final app.tracker.Tracker tracker;

    public TrackerInitCallback(TcApplication application, app.tracker.Tracker tracker) {
        this.application = application;
        this.tracker = tracker;
    }

    public void startTracking() {
        app.tracker.Tracker tracker = this.tracker;
        ads.mediation.TrackerInfo trackerInfo = new ads.mediation.TrackerInfo(
                "10.9.10", "YOUR_TRACKER_APP_ID",
                tracker.installGuid, tracker.sourceId, tracker.campaignId, tracker.audience);
        // The info is stored in pendingAd even when no adapter exists yet, and it is pushed
        // straight to an adapter that already exists.
        app.ads.AdManager.pendingAd = trackerInfo;
        ads.mediation.AdAdapter adapter = app.ads.AdManager.adapter;
        if (adapter != null) {
            adapter.setTrackerInfo(trackerInfo);
        }

        TcApplication application = this.application;
        String installGuid = tracker.installGuid;
        df.ConversionListener conversionListener = new df.ConversionListener(application);
        // init comes before setCustomerUserId and start, so the id is in place before tracking
        // starts.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application);
        AppsFlyerLib.getInstance().setCustomerUserId(installGuid);
        AppsFlyerLib.getInstance().start(application);
    }
}
