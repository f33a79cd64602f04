/*
 * Static helpers and process-wide settings for the battery screens. It reads the battery capacity
 * through the platform's hidden PowerProfile class and caches it after the first success. It maps
 * BatteryManager health codes to string resources. It stores the low-battery level and one saved
 * time per charger type in the "settings.xml" SharedPreferences through PreferenceWriter. The
 * static fields are shared by every caller in the process and live only in memory, except what
 * setLowBatteryLevel and saveTime write out.
 */
package app.battery;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;

import com.totalcleanerlite.android.R;

import java.io.File;
import java.util.Locale;

import logging.AppLog;

public class BatteryUtils
{
    /**
     * Lower-cased with Locale.ENGLISH so the result does not change with the device language, for
     * example the Turkish dotless i.
     */
    public static final String deviceModel = Build.MODEL.toLowerCase(Locale.ENGLISH);

    public static File dataFile = null;
    public static boolean enabled = true;
    /**
     * 0 means not read yet; getBatteryCapacity treats any positive value as final.
     */
    public static double cachedBatteryCapacity = 0;

    /**
     * In-memory threshold with a default of 21; setLowBatteryLevel changes it and persists only
     * real changes.
     */
    public static int lowBatteryLevel = 21;

    public static boolean chargeNotifyEnabled = true;

    /**
     * Sources of the battery current that BatteryActivity reads: BatteryManager first, then a
     * sysfs file, found once and cached in currentFile. A source is switched off after an
     * implausible reading. Readings above currentThreshold are taken as microamperes.
     */
    public static boolean batteryManagerSupported = true;
    public static boolean currentFileSupported = true;
    public static File currentFile = null;
    public static double currentThreshold = 10000;

    // Reads the capacity through the hidden PowerProfile class and caches it
    public static double getBatteryCapacity(Context context)
    {
        // A failed read leaves 0, so every later call tries reflection again.
        if (cachedBatteryCapacity > 0)
        {
            return cachedBatteryCapacity;
        }

        Object instance = null;

        try
        {
            // If construction fails, instance stays null; the invoke below then throws, the
            // exception is caught, and 0 is returned.
            instance = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }

        try
        {
            // The boxed result is cast and unboxed to double; a return value that is not a Double
            // throws ClassCastException, which is caught as well.
            cachedBatteryCapacity = (double)Class
                .forName("com.android.internal.os.PowerProfile")
                .getMethod("getAveragePower", String.class)
                .invoke(instance, "battery.capacity");
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }

        return cachedBatteryCapacity;
    }

    public static String getHealthText(Context context, int healthCode)
    {
        String healthText;
        switch (healthCode)
        {
            // Listed first, but still taken only for codes that match no case, such as
            // BATTERY_HEALTH_UNKNOWN.
            default:
                healthText = context.getString(R.string.batteryStatus_health_unknown_value);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = context.getString(R.string.batteryStatus_health_good_value);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = context.getString(R.string.batteryStatus_health_overheat_value);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = context.getString(R.string.batteryStatus_health_dead_value);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = context.getString(R.string.batteryStatus_health_overVoltage_value);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText = context.getString(R.string.batteryStatus_health_unspecifiedFailure_value);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText = context.getString(R.string.batteryStatus_health_cold_value);
                break;
        }

        return healthText;
    }

    public static long getSavedTime(Context context, int plugType)
    {
        String key;

        // AC, USB and wireless each have their own key. Anything else, including 0 for unplugged,
        // reads the discharging key.
        switch (plugType)
        {
            case BatteryManager.BATTERY_PLUGGED_AC:
                key = "PREF_TIME_AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                key = "PREF_TIME_USB";
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                key = "PREF_TIME_WIRELESS";
                break;
            default:
                key = "PREF_TIME_DISCHARGING";
                break;
        }

        // A missing key yields "-1" and so returns -1. A stored value that is not a whole number
        // throws NumberFormatException.
        return Long.parseLong(context.getSharedPreferences(
            "settings.xml",
            Context.MODE_PRIVATE
        ).getString(key, "-1"));
    }

    public static void setLowBatteryLevel(Context context, int lowBatteryLevel)
    {
        // Skipping an equal value avoids a preference write when nothing changed.
        if (lowBatteryLevel != BatteryUtils.lowBatteryLevel)
        {
            BatteryUtils.lowBatteryLevel = lowBatteryLevel;
            PreferenceWriter.savePreference(context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE),  "PREF_BATTERY_LOW_NOTIFICATION", BatteryUtils.lowBatteryLevel + "");
        }
    }

    public static void saveTime(Context context, long time, int plugType)
    {
        SharedPreferences prefs = context.getSharedPreferences("settings.xml", Context.MODE_PRIVATE);

        // The time is stored as a decimal string under the key getSavedTime reads for the same
        // plug type, so the two switches must stay in step.
        switch (plugType)
        {
            case BatteryManager.BATTERY_PLUGGED_AC:
                PreferenceWriter.savePreference(prefs, "PREF_TIME_AC", String.valueOf(time));
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                PreferenceWriter.savePreference(prefs, "PREF_TIME_USB", String.valueOf(time));
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                PreferenceWriter.savePreference(prefs, "PREF_TIME_WIRELESS", String.valueOf(time));
                break;
            default:
                PreferenceWriter.savePreference(prefs, "PREF_TIME_DISCHARGING", String.valueOf(time));
                break;
        }
    }
}
