/*
 * Static HTTP calls to the tracker's whoami and install endpoints. Each picks a base URL from
 * config.flags and adds an encoded query with the API token and an app guid. It then sends a JSON
 * body through HttpSender and parses the reply as a JSONObject. A status other than 200 throws
 * IOException, and a body that is not a JSON object throws JSONException, so callers handle
 * failure through those two types.
 */
package app.tracker2;

import android.net.Uri;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import trackerutil.HttpSender;
import logging.Log2;

public class TrackerApi {

    public static final String logTag =
            "InstallTracker-" + TrackerApi.class.getSimpleName();

    /**
     * Identifies the install by its guid twice: in the query and in the body, which is built here
     * as {"install_guid": …}.
     */
    public static JSONObject requestWhoAmI(TrackerConfig config, String installGuid)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        // Flag 1 or 2 selects a fixed host; any other value uses trk. followed by config.domain.
        switch (config.flags) {
            default:
                baseUrl = String.format("https://trk.%s/whoami", config.domain);
                break;
            case 1:
                baseUrl = "https://trk.tracker.example/whoami";
                break;
            case 2:
                baseUrl = "https://app-backend.example/tracker/whoami.php";
                break;
        }

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("install_guid", installGuid);
        uriBuilder.appendQueryParameter("v", "1");

        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        JSONObject inJsonObj = new JSONObject();
        inJsonObj.put("install_guid", installGuid);

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, inJsonObj.toString(), contentType);
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_whoami_200", null);
        return new JSONObject(outModel.body);
    }

    /**
     * The query carries device_id in place of install_guid, and the body is the caller's payload
     * as given.
     */
    public static JSONObject requestInstall(TrackerConfig config, String payload, String deviceId)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        switch (config.flags) {
            default:
                baseUrl = String.format("https://trk.%s/install", config.domain);
                break;
            case 1:
                baseUrl = "https://trk.tracker.example/install";
                break;
            case 2:
                baseUrl = "https://app-backend.example/tracker/install.php";
                break;
        }

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("device_id", deviceId);
        uriBuilder.appendQueryParameter("v", "1");

        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, payload, contentType);
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_install_200", null);
        // The raw body is logged at debug level before parsing, so it appears in the log even when
        // parsing then fails.
        Log2.debug(logTag, "install response.output=" + outModel.body);
        return new JSONObject(outModel.body);
    }
}
