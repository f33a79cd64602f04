/*
 * Runs one alive request on whatever thread executes it and hands the parsed reply to a callback.
 * A JSON or I/O failure is logged, and the callback then gets null instead of a reply. The
 * callback runs on that same thread once the request returns or fails with one of those two
 * exceptions.
 */
package app.tracker2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import logging.Log2;

public final class AliveRequestTask implements Runnable {

    public final TrackerConfig config;
    public final String installGuid;
    public final String payload;
    public final ResponseCallback callback;

    public AliveRequestTask(
            TrackerConfig config,
            String installGuid,
            String payload,
            ResponseCallback callback) {
        this.config = config;
        this.installGuid = installGuid;
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    public void run() {
        JSONObject result = null;
        try {
            result = AliveTracker.requestAlive(config, installGuid, payload);
            TrackerLog.logEvent("at_alive_jsonOk", null);
        } catch (JSONException | IOException e) {
            Log2.error(AliveTracker.logTag, e.getMessage());
        }

        callback.onResult(result);
    }
}
