package b3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralsaren.totalcleaner.AppEntry;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimited;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.TypeSelectionActivity;

import app.analytics.AnalyticsHelper;

/**
 * kind decides how target is cast: 0 expects an AppsToSelectActivity, any other value a
 * TypeSelectionActivity. A mismatch throws ClassCastException on the first click.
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
            default:{
                final TypeSelectionActivity target1 = (TypeSelectionActivity) target;
                target1.selectedPosition = position;
                final int type = target1.typeAdapter.items.get(position).getType();
                Bundle bundle = new Bundle();
                // Only types 2, 4, 8, 16 and 32 get a name; any other type logs the event with an
                // empty bundle.
                switch (type) {
                    case 2:
                        bundle.putString("Type", "Images");
                        break;
                    case 4:
                        bundle.putString("Type", "Videos");
                        break;
                    case 8:
                        bundle.putString("Type", "Audios");
                        break;
                    case 16:
                        bundle.putString("Type", "Voices");
                        break;
                    case 32:
                        bundle.putString("Type", "Docs");
                        break;
                }
                AnalyticsHelper.logEventInternal("messengerCleaner_junkType_clicked", bundle);
                final Context applicationContext = target1.getApplicationContext();
                final MessengerLimited limited = target1.messengerLimited;
                final String title = target1.typeAdapter.items.get(position).getTitle();
                // The result comes back to this activity with request code 1111.
                target1.startActivityForResult(
                        new Intent(applicationContext, ThumbnailsActivity.class).putExtra("EXTRA_PARSE", limited).putExtra("EXTRA_TYPE", type)
                                .putExtra("EXTRA_TYPE_NAME", title), 1111);
                break;
            }
        }
    }
}
