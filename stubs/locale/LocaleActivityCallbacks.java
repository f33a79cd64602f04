// Stand-in for the per-app locale library (not served by the registry): applies the chosen locale
// to each activity as it is created.
package locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LocaleActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    private final LifecycleTracker tracker;

    public LocaleActivityCallbacks(LifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        tracker.applyLocale(activity, tracker.getLocale());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
