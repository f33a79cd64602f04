/*
 * Gathers device, display, locale, time zone and carrier details plus an advertising id, stores
 * them under the "device" key, and converts them to and from JSON. fetch fills most fields on the
 * calling thread. It then starts a thread running TaskRunnable with an AidListener that carries
 * this tracker and the callback, so completion is reported from there rather than from fetch.
 * fetch itself calls neither save nor the callback, unlike the app and referrer trackers.
 */
package tracking;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import app.task.TaskRunnable;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class DeviceTracker extends TrackerBase {

    public static final String TAG = "FenlavikTracker-" + DeviceTracker.class.getSimpleName();

    public String deviceId;
    public String os;
    public String osVersion;
    public int sdkVersion;
    public String brand;
    public String model;
    public String locale;
    public int screenWidth;
    public int screenHeight;
    public String userAgent;
    public int timeZoneOffset;
    public String operator;
    public String googleAid;

    public DeviceTracker(Application application, SharedPreferences preferences) {
        super(application, preferences);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
            .put("device_id", deviceId)
            .put("os", os)
            .put("os_version", osVersion)
            .put("sdk_version", sdkVersion)
            .put("brand", brand)
            .put("model", model)
            .put("locale", locale)
            .put("screen_width", screenWidth)
            .put("screen_height", screenHeight)
            .put("useragent", userAgent)
            .put("time_zone_offset", timeZoneOffset)
            .put("operator", operator)
            .put("google_aid", googleAid);
    }

    @Override
    public String getKey() {
        return "device";
    }

    @Override
    public void fetch(final TrackerCallback callback) {
        deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        os = "android";
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        brand = Build.BRAND;
        model = Build.MODEL;
        // The locale comes from the system resources, not the application's own configuration, so
        // an app-level locale override does not change it.
        locale = Resources.getSystem().getConfiguration().locale.toString();

        WindowManager windowManager = (WindowManager)application.getSystemService(Context.WINDOW_SERVICE);

        // Without a window service, screenWidth and screenHeight keep their prior values, zero on
        // a fresh instance.
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);

            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

        // Any exception from reading the default user agent is logged and leaves userAgent
        // unchanged, so fetch continues with the remaining fields.
        try {
            userAgent = WebSettings.getDefaultUserAgent(application);
        } catch (Exception e) {
            Log2.log(TAG, "Can't get user agent");
        }

        // getRawOffset is in milliseconds and ignores daylight saving. Integer division truncates
        // toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 (-12600000 ms) gives -3.
        timeZoneOffset = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60; // in hours

        TelephonyManager telephonyManager = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service, operator keeps its prior value, null on a fresh instance.
        if (telephonyManager != null) {
            operator = telephonyManager.getNetworkOperatorName();
        }

        // fetch does not assign googleAid itself. This tracker and the callback are handed to a
        // TaskRunnable on a new thread, which reads the advertising id and reports to the callback.
        Listener listener = new AidListener(this, callback);

        new Thread(new TaskRunnable(this, listener, 6)).start();
    }

    @Override
    public boolean hasData() {
        // Requires googleAid too, so having only the fields set synchronously by fetch still
        // counts as no data. restore keeps a googleAid that could not be read null, so it is
        // fetched again.
        return deviceId != null && googleAid != null;
    }

    @Override
    public void restore(JSONObject json) {
        deviceId = json.optString("device_id");
        os = json.optString("os");
        osVersion = json.optString("os_version");
        // A missing sdk_version or screen size restores as -1, while a missing time_zone_offset
        // restores as zero, which is also a real offset.
        sdkVersion = json.optInt("sdk_version", -1);
        brand = json.optString("brand");
        model = json.optString("model");
        locale = json.optString("locale");
        screenWidth = json.optInt("screen_width", -1);
        screenHeight = json.optInt("screen_height", -1);
        userAgent = json.optString("useragent");
        timeZoneOffset = json.optInt("time_zone_offset");
        operator = json.optString("operator");
        googleAid = json.optString("google_aid", null);
    }

    /**
     * A marker type with no methods; fetch hands an instance of it to TaskRunnable.
     */
    public interface Listener {

    }

    /** The tracker and the callback that TaskRunnable kind 6 reports the advertising id to. */
    public static final class AidListener implements Listener {
        /**
         * Both fields are final and are read on the thread that fetch starts. The callback may be
         * null, because fetch passes on whatever it was given.
         */
        public final DeviceTracker tracker;
        public final TrackerCallback callback;

        public AidListener(DeviceTracker tracker, TrackerCallback callback) {
            this.tracker = tracker;
            this.callback = callback;
        }
    }
}
