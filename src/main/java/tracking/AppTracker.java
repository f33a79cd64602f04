/*
 * Collects the host application's identity and version details, stores them under the "app" key,
 * and converts them to and from JSON. TrackerBase.load restores the stored fields through restore
 * and calls fetch when hasData is false and a reload is asked for. fetch fills the fields from the
 * package manager, writes them with save and then signals the callback. appGuid and variant come
 * only from the constructor or from restore.
 */
package tracking;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Log2;

public class AppTracker extends TrackerBase {

    public static final String TAG = "FenlavikTracker-" + AppTracker.class.getSimpleName();

    public String appGuid;
    public String appUuid;
    public String storeAppId;
    public String appVersionName;
    public int appVersionCode;
    public String sdkVersionName;
    public int sdkVersionCode;
    public long firstInstallTime;
    public String variant;

    public AppTracker(Application application, SharedPreferences preferences, String appGuid, String variant) {
        super(application, preferences);
        this.appGuid = appGuid;
        this.variant = variant;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
            .put("app_guid", appGuid)
            .put("store_app_id", storeAppId)
            .put("app_version_name", appVersionName)
            .put("app_version_code", appVersionCode)
            .put("sdk_version_name", sdkVersionName)
            .put("sdk_version_code", sdkVersionCode)
            .put("app_uuid", appUuid)
            .put("first_install_time", firstInstallTime)
            .put("var", variant);
    }

    @Override
    public String getKey() {
        return "app";
    }

    @Override
    public void fetch(TrackerCallback callback) {
        // A new random id is made on every fetch, and hasData treats a non-null appUuid as the
        // sign that data exists.
        appUuid = UUID.randomUUID().toString();
        storeAppId = application.getPackageName();

        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo;

        try {
            // If the package is not found, the three version fields keep their prior values (null
            // or zero on a fresh instance), and fetch still saves and reports onReady.
            packageInfo = packageManager.getPackageInfo(storeAppId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;

            Log2.log(TAG, "Error getting package info");
        }

        if (packageInfo != null) {
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
            firstInstallTime = packageInfo.firstInstallTime;
        }

        sdkVersionName = "1.4.6";
        sdkVersionCode = 33;

        // Saving comes before the callback, so a listener that reads the preferences sees this
        // fetch's values.
        save();

        if (callback != null) callback.onReady();
    }

    @Override
    public boolean hasData() {
        return appUuid != null;
    }

    @Override
    public void restore(JSONObject json) {
        appGuid = json.optString("app_guid");
        storeAppId = json.optString("store_app_id");
        appVersionName = json.optString("app_version_name");
        // Only app_version_code falls back to -1 when absent; sdk_version_code and
        // first_install_time fall back to zero.
        appVersionCode = json.optInt("app_version_code", -1);
        sdkVersionName = json.optString("sdk_version_name");
        sdkVersionCode = json.optInt("sdk_version_code");
        appUuid = json.optString("app_uuid");
        firstInstallTime = json.optLong("first_install_time");

        variant = json.optString("var");
    }

    /**
     * Asks the package manager again instead of returning the stored appVersionCode, so it gives
     * the currently installed code, or -1 when the lookup fails. It relies on storeAppId having
     * been set by fetch or restore.
     */
    public int getVersionCode() {
        PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(storeAppId, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;

            Log2.log(TAG, "Error getting package info");
        }

        if (packageInfo == null) {
            return -1;
        }
        else {
            return packageInfo.versionCode;
        }
    }
}
