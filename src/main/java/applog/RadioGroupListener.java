package applog;

import android.widget.RadioGroup;

import com.ralsaren.totalcleaner.analytics.LogActivity;
import com.totalcleanerlite.android.R;

/**
 * Switches LogActivity between the app log and the tracker log (type 2) and shows the chosen one.
 */
public final class RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
    public final LogActivity activity;

    public RadioGroupListener(LogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.type = checkedId == R.id.rb_fenlavikTracker ? 2 : LogActivity.DEFAULT_TYPE;
        activity.renderLog();
    }
}
