// Library-only parts of app/messenger/model/SettingsClient.java (Glide's drawable transcoder and
// Crashlytics' settings call: "implements z4.b_2", their members and constructors), moved here
// unchanged (PROJECT.md Conventions 1). Never compiled.

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * The three fields hold different types depending on the constructor used, and each method casts
 * them to the types its constructor stored.
 */
public class SettingsClient implements z4.b_2

    @Override
    public n4.u_2 a(n4.u_2 resource, l4.h_2 options)
    {
        Drawable drawable = (Drawable) resource.get();
        /**
         * A BitmapDrawable's bitmap goes through u4.d.b with packageSet and is then encoded by the
         * dirs encoder. A y4.c_2 drawable is handed unchanged to the encoder held in logger. Any
         * other drawable yields null.
         */
        return drawable instanceof BitmapDrawable
            ? ((z4.b_2) dirs).a(u4.d.b(((BitmapDrawable) drawable).getBitmap(), (o4.c_2) packageSet), options) : (drawable instanceof y4.c_2 ? ((z4.b_2) logger).a(resource, options) : null);
    }

    public lc.a_2 addCrashlyticsHeaders(lc.a_2 httpReq, oc.h_2 request)
    {
        // putHeader leaves out any header whose value is null, so unset fields of request simply
        // don't appear.
        putHeader(httpReq, "X-CRASHLYTICS-GOOGLE-APP-ID", request.a);
        putHeader(httpReq, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putHeader(httpReq, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.2.11");
        putHeader(httpReq, "Accept", "application/json");
        putHeader(httpReq, "X-CRASHLYTICS-DEVICE-MODEL", request.b);
        putHeader(httpReq, "X-CRASHLYTICS-OS-BUILD-VERSION", request.c);
        putHeader(httpReq, "X-CRASHLYTICS-OS-DISPLAY-VERSION", request.d);
        // The installation id is read from request.e through its c method.
        putHeader(httpReq, "X-CRASHLYTICS-INSTALLATION-ID", ((hc.d0_2) request.e).c());
        return httpReq;
    }

    public void putHeader(lc.a_2 httpReq, String key, String value)
    {
        if (value != null)
            httpReq.c.put(key, value);
    }

    /**
     * packageSet here holds the settings URL from the String constructor; the map from
     * buildQueryParams is passed in with it, and c collects the header pairs.
     */
    public lc.a_2 createRequest(Map map)
    {
        final cb.x0_2 requestFactory = (cb.x0_2) dirs;
        String packageName = (String) packageSet;
        lc.a_2 httpReq = new lc.a_2(packageName, map);
        httpReq.c.put("User-Agent", "Crashlytics Android SDK/18.2.11");
        httpReq.c.put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_CRASHLYTICS_DEVELOPER_TOKEN");
        return httpReq;
    }

    public JSONObject parseSettings(String settingsJsonString)
    {
        try
        {
            // Any exception during parsing is caught: it is logged together with the URL and the
            // raw response text, and null is returned.
            return new JSONObject(settingsJsonString);
        }
        catch (Exception exception)
        {
            ua.e_2 logger = (ua.e_2) this.logger;
            StringBuilder append = new StringBuilder().append("Failed to parse settings JSON from ");
            logger.h(append.append((String) packageSet).toString(), exception);
            ((ua.e_2) this.logger).g("Settings response " + settingsJsonString);
            return null;
        }
    }

    public Map buildQueryParams(oc.h_2 settings)
    {
        HashMap<String, String> queryParams = new HashMap<>();
        // build_version, display_version and source are always put, with source as decimal text
        // such as "3"; instance is added only when non-empty.
        queryParams.put("build_version", settings.h);
        queryParams.put("display_version", settings.g);
        queryParams.put("source", Integer.toString(settings.i));
        String instanceIdentifier = settings.f;
        if (!TextUtils.isEmpty(instanceIdentifier))
            queryParams.put("instance", instanceIdentifier);
        return queryParams;
    }

    public JSONObject handleResponse(r.e_2 httpResp)
    {
        JSONObject parsedSettings;
        int statusCode = httpResp.a;
        ((ua.e_2) this.logger).f("Settings response code was: " + statusCode);
        // Only codes 200 through 203 parse the body. Any other code, such as 204 or 404, is logged
        // with the URL and gives null, just as a parse failure does.
        if ((statusCode != 200) && (statusCode != 201) && (statusCode != 202) && (statusCode != 203))
        {
            ((ua.e_2) this.logger).c("Settings request failed; (status: " + statusCode + ") from " + (String) packageSet);
            parsedSettings = null;
        }
        else
        {
            parsedSettings = parseSettings((String) httpResp.b);
        }
        return parsedSettings;
    }

    public SettingsClient(String settingsUrl, cb.x0_2 requestFactory)
    {
        // A null URL is refused before any field is set; otherwise the static ua.e_2.b is stored
        // as logger.
        ua.e_2 logger =  ua.e_2.b;
        if (settingsUrl == null)
        {
            throw new IllegalArgumentException("url must not be null.");
        }
        else
        {
            this.logger = logger;
            this.dirs = requestFactory;
            this.packageSet = settingsUrl;
        }
    }

    public SettingsClient(o4.c_2 bitmapPool, z4.b_2 bitmapEncoder, z4.b_2 fallbackEncoder)
    {
        // The bitmap pool goes to packageSet and the two encoders go to dirs and logger, matching
        // the casts in the transcoding method above.
        this.packageSet = bitmapPool;
        this.dirs = bitmapEncoder;
        this.logger = fallbackEncoder;
    }
