package app.tracker2;

import android.net.Uri;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import trackerutil.HttpSender;

public class PurchaseTracker {

    public static final String logTag =
            "InstallTracker-" + PurchaseTracker.class.getSimpleName();

    /**
     * Sends the caller's payload unchanged, tagged with the install GUID in the query.
     */
    public static JSONObject requestPurchase(TrackerConfig config, String installGuid, String payload)
            throws IOException, JSONException {
        // the config selects the endpoint host
        String baseUrl;
        // Flags 1 and 2 select fixed hosts; any other value builds the host from config.domain.
        switch (config.flags) {
            default:
                baseUrl = String.format("https://trk.%s/purchase", config.domain);
                break;
            case 1:
                baseUrl = "https://trk.tracker.example/purchase";
                break;
            case 2:
                baseUrl = "https://app-backend.example/tracker/purchase.php";
                break;
        }

        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("token", config.apiKey);
        uriBuilder.appendQueryParameter("app_guid", "YOUR_APP_GUID");
        uriBuilder.appendQueryParameter("install_guid", installGuid);
        uriBuilder.appendQueryParameter("v", "1");

        baseUrl += "?" + uriBuilder.build().getEncodedQuery();

        final String contentType = "application/json";

        HttpSender.Response outModel = HttpSender.send(baseUrl, payload, contentType);
        // Any status other than 200 becomes an IOException, so callers treat it like a network
        // failure.
        if (outModel.code != 200) {
            throw new IOException("Code is not 200");
        }
        TrackerLog.logEvent("at_purchase_200", null);
        // A body that is not a JSON object throws JSONException.
        return new JSONObject(outModel.body);
    }
}
