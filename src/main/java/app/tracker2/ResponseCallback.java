/*
 * Receives a tracker request's parsed reply, or null when the request failed.
 */
package app.tracker2;

import org.json.JSONObject;

public interface ResponseCallback {

    void onResult(JSONObject result);
}
