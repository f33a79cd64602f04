// Stand-in for the per-app locale library (not served by the registry): applies the chosen locale
// again when the system configuration changes.
package locale;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

public class LocaleComponentCallbacks implements ComponentCallbacks {
    private final Context context;
    private final LifecycleTracker tracker;

    public LocaleComponentCallbacks(Context context, LifecycleTracker tracker) {
        this.context = context;
        this.tracker = tracker;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        tracker.applyLocale(context, tracker.getLocale());
    }

    @Override
    public void onLowMemory() {
    }
}
