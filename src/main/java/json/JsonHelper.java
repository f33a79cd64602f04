package json;

import org.json.JSONObject;

/**
 * JSON reads of the install tracker.
 */
public final class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The string under key, or null when the key is missing or null (optString would give "").
     */
    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
