// Stand-in for the per-app locale library (not served by the registry): the process-wide object
// that holds the chosen locale and applies it to the application's and each activity's resources.
package locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import localestore.LocaleHolder;

public class LifecycleTracker {
    public static LifecycleTracker instance;

    private final LocaleHolder holder;

    public LifecycleTracker(LocaleHolder holder) {
        this.holder = holder;
    }

    public static LifecycleTracker getInstance() {
        return instance;
    }

    public Locale getLocale() {
        return holder.getLocale();
    }

    /** Stores the locale and applies it to the context's resources and the application's. */
    public void setLocale(Context context, Locale locale) {
        holder.setLocale(locale);
        applyLocale(context, locale);
    }

    public void applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext != context) {
            update(appContext.getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
