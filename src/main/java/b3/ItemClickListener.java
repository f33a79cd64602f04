package b3;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;


/**
 * kind decides how target is cast: 0 expects an AppsToSelectActivity. A mismatch throws
 * ClassCastException on the first click. The branch of the left-out TypeSelectionActivity is kept
 * in src/unbuilt/java/b3/ItemClickListener.java.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener{
    public final int kind;
    public final Object target;

    public ItemClickListener(MyActivity activity, int assignId) {
        kind = assignId;
        target = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long row) {
        switch (kind) {
            case 0:{
                final AppsToSelectActivity target1 = (AppsToSelectActivity) target;
                // Setting RESULT_OK on every toggle tells the calling screen that the selection
                // may have changed.
                target1.setResult(Activity.RESULT_OK);
                AppEntry entry = target1.adapter.apps.get(position);
                entry.selected = !entry.selected;
                // The toggle is stored at once, then the list redraws so the row's checkbox shows
                // the new state.
                target1.stateStore.saveState(entry);
                target1.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
