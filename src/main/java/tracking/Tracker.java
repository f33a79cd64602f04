package tracking;

import org.json.JSONException;
import org.json.JSONObject;

public interface Tracker {

    /**
     * The SharedPreferences key under which TrackerBase stores this tracker's JSON. It must differ
     * between trackers sharing one preferences file.
     */
    String getKey();

    void fetch(TrackerCallback callback);

    /**
     * Tells if this tracker has data.
     *
     * @return true if this tracker has data, false otherwise.
     */
    boolean hasData();

    void restore(JSONObject json);

    JSONObject toJson() throws JSONException;
}
