package memory;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity;

/**
 * A tap on an app of the ignore-list editor adds it to the boost's ignore list (table ignored_app)
 * or removes it, and tells the calling screen that the list changed.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final IgnoredAppsActivity activity;
    public final int kind;

    public AppItemClickListener(IgnoredAppsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setResult(Activity.RESULT_OK);
        AppEntry entry = activity.adapter.apps.get(position);
        entry.selected = !entry.selected;
        entry.ignored = entry.selected;
        if (entry.selected) {
            ContentValues values = new ContentValues();
            values.put("package", entry.packageName);
            values.put("addDateTime", System.currentTimeMillis());
            activity.application.getDatabase().insert("ignored_app", null, values);
        } else {
            activity.application.getDatabase().delete("ignored_app", "package = ?", new String[]{entry.packageName});
        }
        activity.adapter.notifyDataSetChanged();
    }
}
