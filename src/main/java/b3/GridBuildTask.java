/*
 * Kind 0 applies the application's current appState value to the activity. Any other kind rebuilds
 * gameGrid from gameApps. It clears the grid, deletes the stored row of each entry that is no
 * longer installed, and adds a cell with icon and label for each installed one. Each cell is sized
 * to one column and gets a MultiActionClickListener2 of kind 2.
 */
package b3;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MultiActionClickListener2;
import com.ralsaren.totalcleaner.game_box.GameAppsActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Builds the grid of game apps, dropping stored apps that are no longer installed.
 */
public final class GridBuildTask implements Runnable {
    public final int kind;
    public final GameAppsActivity activity;

    public GridBuildTask(GameAppsActivity activity, int assignId) {
        kind = assignId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:{
                final GameAppsActivity target = this.activity;
                target.applyState(target.application.appState.value);
                break;
            }
            default:{
                final GameAppsActivity target = this.activity;

                final GridLayout grid = target.gameGrid;
                ArrayList<AppEntry> apps = target.gameApps;
                int iconWidth = target.iconSize;
                // The icon is narrowed by the pixel amount dipToPixelsForContext returns for 10.
                iconWidth -= CommonUtils.dipToPixelsForContext(target, 10);
                int w = grid.getWidth();
                // Integer division: a 1000 px grid with 3 columns gives 333 px cells. A grid not
                // yet laid out has width 0, which gives cells of width 0.
                int columnWidth = w / grid.getColumnCount();
                LayoutInflater inflater = target.getLayoutInflater();

                // Cleared first so that a rerun does not add a second set of cells.
                grid.removeAllViews();

                Iterator<AppEntry> it1 = apps.iterator();

                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = target.getTheme();
                // Resolved once outside the loop; its resourceId becomes every icon's background.
                theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);

                while (it1.hasNext()) {
                    AppEntry e = it1.next();

                    if (!e.isInstalled()) {
                        // Only the stored row is deleted; the entry stays in gameApps and is just
                        // skipped here.
                        target.stateStore.database.delete("apps_state",
                                "package = ?",
                                new String[] {e.packageName});
                        continue;
                    }

                    // Inflated with no parent, so the cell's grid layout comes only from the
                    // params set below.
                    View view = inflater.inflate(R.layout.item_app, null);
                    ImageView logo = view.findViewById(R.id.iv_icon);
                    TextView title = view.findViewById(R.id.tv_name);
                    view.findViewById(R.id.tv_ramSize).setVisibility(View.GONE);

                    logo.setImageDrawable(e.getIcon());
                    logo.setBackgroundResource(typedValue.resourceId);
                    // This changes the icon's existing layout params before the cell is attached,
                    // so the new width applies at the first layout.
                    logo.getLayoutParams().width = iconWidth;
                    title.setText(e.getLabel());
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.width = columnWidth;
                    grid.addView(view, params);

                    // Each cell's listener gets its own entry.
                    view.setOnClickListener(new MultiActionClickListener2(target, e, 2));
                }
                break;
            }
        }
    }
}
