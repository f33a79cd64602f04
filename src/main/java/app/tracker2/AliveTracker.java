/*
 * Reports that an install is still active. report builds a JSON body from the install's
 * attribution fields and sends it through AliveRequestTask on a new thread. requestAlive sends the
 * request to a host chosen by the config. The time of the last successful report is kept both in
 * aliveSentTime and in SharedPreferences under "aliveSentTime", and the constructor reads it back
 * from there.
 */
package app.tracker2;

import android.content.SharedPreferences;
import android.net.Uri;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import trackerutil.HttpSender;

public class AliveTracker {

    public static final String logTag =
            "InstallTracker-" + AliveTracker.class.getSimpleName();

    public final SharedPreferences prefs;
    public final TrackerConfig config;
    /** When the server last took an alive report; -1 before the first. */
    public long aliveSentTime;
    public String appodealSessionId;

    public AliveTracker(SharedPreferences prefs, TrackerConfig config) {
        this.prefs = prefs;
        this.config = config;
        // Stays -1 until a report succeeds with these prefs.
        this.aliveSentTime = prefs.getLong("aliveSentTime", -1L);
    }

    /**
     * Sends one alive report with the install's attribution on a new thread; a report the server
     * takes moves aliveSentTime to now.
     */
    public void report(String installGuid, int sourceId, int campaignId, long firstInstallTime, int versionCode,
                       String audience) {
        String payload;
        try {
            // org.json drops a key whose value is null, so with appodealSessionId unset the body
            // has no appodeal_session_id entry.
            payload = new JSONObject()
                    .put("install_guid", installGuid)
                    .put("source_id", sourceId)
                    .put("campaign_id", campaignId)
                    .put("first_install_time", firstInstallTime)
                    .put("app_version_code", versionCode)
                    .put("audience", audience)
                    .put("appodeal_session_id", appodealSessionId)
                    .toString();
        } catch (JSONException e) {
            TrackerLog.logError(logTag, e.getMessage());
            // If the body cannot be built, no request is made and no thread starts.
            return;
        }
        TrackerLog.logEvent("at_alive_request", null);
        // The callback runs on the worker thread. Only a reply with success true moves the time; a
        // null or unsuccessful reply leaves the old value in memory and in prefs.
        new Thread(new AliveRequestTask(config, installGuid, payload, result -> {
            if (result != null && result.optBoolean("success", false)) {
                aliveSentTime = System.currentTimeMillis();
                prefs.edit().putLong("aliveSentTime", aliveSentTime).apply();
            }
        })).start();
    }

    public static JSONObject requestAlive(TrackerConfig config, String installGuid, String payload)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        switch (config.flags) {
            default:
                baseUrl = String.format("https://alive.%s/alive", config.domain);
                break;
            case 1:
                baseUrl = "https://alive.tracker.example/alive";
                break;
            case 2:
                baseUrl = "https://app-backend.example/tracker/alive.php";
                break;
        }

        // Uri.Builder percent-encodes each value, and getEncodedQuery joins them as
        // token=…&app_guid=…&install_guid=…&v=1 in this order.
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("install_guid", installGuid);
        uriBuilder.appendQueryParameter("v", "1");

        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, payload, contentType);
        // Any status other than 200 becomes an IOException. A body that is not a JSON object
        // throws JSONException when parsed below.
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_alive_200", null);
        return new JSONObject(outModel.body);
    }
}
