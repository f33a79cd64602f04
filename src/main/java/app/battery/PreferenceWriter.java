package app.battery;

import android.content.SharedPreferences;

public class PreferenceWriter
{
    /**
    * Stores a string value under the given key.
    * @param value to save
     */
    public static void savePreference(SharedPreferences prefs, String key, String value)
    {
        // apply() writes to disk asynchronously, but the new value is visible in memory at once.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
