/*
 * A shared base for trackers that keep their JSON form in SharedPreferences under getKey. load
 * restores stored data, then reports onAlreadyLoaded if hasData is true. Otherwise it fetches when
 * reload is set or reports onSkipped. save writes toJson back under the same key.
 */
package tracking;

import android.app.Application;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public abstract class TrackerBase implements Tracker {

    public static final String TAG = "FenlavikTracker-" + TrackerBase.class.getSimpleName();

    public boolean started = false;

    public Application application;
    public SharedPreferences preferences;

    public TrackerBase(Application application, SharedPreferences preferences) {
        this.application = application;
        this.preferences = preferences;
    }

    public void load(boolean reload, TrackerCallback callback) {
        // started is set first, even when the load is later skipped.
        started = true;

        try {
            String data = preferences.getString(getKey(), null);

            if (data != null) {
                restore(new JSONObject(data));
            }
        }
        catch (JSONException e) {
            // Unparsable stored text is only logged. restore is not called, and hasData decides
            // from the current fields.
            Log2.log(TAG, e.getMessage());
        }

        if (hasData()) {
            if (callback != null) callback.onAlreadyLoaded();
        }
        else {
            if (reload) {
                // fetch reports to the callback itself, possibly later and on another thread.
                fetch(callback);
            }
            else {
                if (callback != null) callback.onSkipped();
            }
        }
    }

    public void save() {
        String content;

        try {
            content = toJson().toString();
        }
        catch (JSONException e) {
            Log2.log(TAG, e.getMessage());

            // After a JSON failure nothing is written, so the earlier stored value stays.
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(getKey(), content);
        editor.apply();
    }
}
