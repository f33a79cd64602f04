/*
 * Reads the install referrer string and its click and install-begin timestamps through the Play
 * install referrer client, stores them under the "googlePlay" key, and converts them to and from
 * JSON. fetch opens an asynchronous connection. The result arrives in
 * onInstallReferrerSetupFinished, which reads the details, closes the connection, saves and
 * reports to the callback. A progress event is logged at each stage.
 */
package tracking;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.tracker.TrackerLog;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class ReferrerTracker extends TrackerBase {

    public static final String TAG = "FenlavikTracker-" + ReferrerTracker.class.getSimpleName();

    public String referrer;
    /**
     * -1 marks a timestamp that was never read, and restore uses the same default when a key is
     * missing.
     */
    public long referrerClickTime = -1;
    public long installBeginTime = -1;

    public ReferrerTracker(Application application, SharedPreferences preferences) {
        super(application, preferences);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
            .put("referrer", referrer)
            .put("referrer_click_time", referrerClickTime)
            .put("install_begin_time", installBeginTime);
    }

    @Override
    public String getKey() {
        return "googlePlay";
    }

    @Override
    public void fetch(final TrackerCallback callback) {
        TrackerLog.logEvent("at_googlePlay_requested", null);

        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(application).build();
        InstallReferrerStateListener listener = new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                TrackerLog.logEvent("at_googlePlay_setupFinished", null);

                // A setup code other than OK closes the connection and reports onFailed without
                // saving, so the stored data is left as it was.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    Log2.log(TAG, "Referrer setup error, responseCode is " + responseCode);

                    referrerClient.endConnection();

                    if (callback != null) callback.onFailed();

                    return;
                }

                TrackerLog.logEvent("at_googlePlay_responseCodeOk", null);

                ReferrerDetails response = null;

                // A RemoteException leaves response null, yet the flow still closes the
                // connection, saves and reports onReady, with the referrer fields unchanged.
                try {
                    response = referrerClient.getInstallReferrer();

                    TrackerLog.logEvent("at_googlePlay_gotReferrer", null);
                }
                catch (RemoteException e) {
                    Log2.log(TAG, "Error getting referrer, e=" + e.getMessage());
                }

                if (response != null) {
                    TrackerLog.logEvent("at_googlePlay_referrerNotNull", null);

                    referrer = response.getInstallReferrer();
                    // The client gives seconds, and multiplying by 1000L stores milliseconds in a
                    // long, so 5 seconds becomes 5000.
                    referrerClickTime = response.getReferrerClickTimestampSeconds() * 1000L;
                    installBeginTime = response.getInstallBeginTimestampSeconds() * 1000L;
                }

                referrerClient.endConnection();

                save();

                if (callback != null) callback.onReady();
            }

            // This only logs. Neither the callback nor a retry runs here, so a caller waiting on
            // the callback hears nothing about a disconnect.
            @Override
            public void onInstallReferrerServiceDisconnected() {
                TrackerLog.logEvent("at_googlePlay_serviceDisconnected", null);
            }
        };

        // If starting the connection throws, onFailed is reported at once on the calling thread.
        try {
            referrerClient.startConnection(listener);

            TrackerLog.logEvent("at_googlePlay_startedConnection", null);
        }
        catch (Exception e) {
            Log2.log(TAG, "Error starting connection, e=" + e.getMessage());

            if (callback != null) callback.onFailed();
        }
    }

    @Override
    public boolean hasData() {
        // toJson omits a null referrer, and restore keeps it null, so a referrer that could not be
        // read is fetched again on the next load.
        return referrer != null;
    }

    @Override
    public void restore(JSONObject json) {
        referrer = json.optString("referrer", null);
        referrerClickTime = json.optLong("referrer_click_time", -1);
        installBeginTime = json.optLong("install_begin_time", -1);
    }
}
