package app.tracker2;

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

    public static JSONObject requestAlive(TrackerConfig config, String installGuid, String payload)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        // Flags 1 and 2 select fixed hosts; any other value builds the host from config.domain.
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

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("install_guid", installGuid);
        uriBuilder.appendQueryParameter("v", "1");

        // The builder has no scheme or path, so only its encoded query is used.
        // appendQueryParameter percent-encodes each value.
        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, payload, contentType);
        // Any status other than 200, including other 2xx codes, becomes an IOException, so callers
        // handle it like a network failure.
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_alive_200", null);
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(outModel.body);
    }
}
