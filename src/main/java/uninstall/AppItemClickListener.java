package uninstall;

import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.app_manager.UninstallActivity;

/**
 * A tap on an app row of the app manager selects it for uninstalling or drops it again; the
 * toolbar shows how many are selected. Positions are shifted past the list's header rows.
 */
public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final UninstallActivity activity;
    public final int headerCount;

    public AppItemClickListener(UninstallActivity activity, int headerCount) {
        this.activity = activity;
        this.headerCount = headerCount;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - headerCount;
        if (index < 0 || index >= activity.adapter.items.size())
            return;
        AppEntry entry = activity.adapter.items.get(index);
        entry.selected = !entry.selected;
        activity.pendingCount += entry.selected ? 1 : -1;
        activity.adapter.notifyDataSetChanged();
        activity.updateSubtitle();
    }
}
