package callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.ralsaren.totalcleaner.app_manager.UninstallActivity;

/**
 * The app manager's sort spinner: the chosen position (0 name, 1 size, 2 usage) is the load mode
 * with which the list is loaded again.
 */
public final class SortSelectionListener implements AdapterView.OnItemSelectedListener {
    public final UninstallActivity activity;
    public final Spinner spinner;

    public SortSelectionListener(UninstallActivity activity, Spinner spinner) {
        this.activity = activity;
        this.spinner = spinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != activity.loadMode) {
            activity.loadApps(position);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
