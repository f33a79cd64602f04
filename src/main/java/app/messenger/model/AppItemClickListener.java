/*
 * Handles a tap on a messenger row in MessengerAppSelectionActivity. It looks up the tapped
 * MessengerLimInfo in the activity's adapter and logs an analytics event that names the messenger.
 * A loaded entry with files opens MessengerTypesActivity with that entry as EXTRA_PARSE. A loaded
 * entry with no files shows a short toast with the app name instead. The listener reads the
 * activity's adapter and writes its selectedIndex directly, so that state lives in the activity.
 */
package app.messenger.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerAppSelectionActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimInfo;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerTypesActivity;
import com.totalcleanerlite.android.R;

public final class AppItemClickListener implements AdapterView.OnItemClickListener
{
    public final MessengerAppSelectionActivity activity;

    public AppItemClickListener(MessengerAppSelectionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView dunno, View someView, int pos, long id)
    {
        MessengerAppSelectionActivity activity = this.activity;

        // pos is used as an index straight into activity.adapter.items, so it must match that
        // list; an index outside it throws.
        MessengerLimInfo info = (MessengerLimInfo) activity.adapter.items.get(pos);
        Bundle bundle = new Bundle();

        // Only the four package names below put a "Name" into the bundle, so any other messenger
        // logs the same event with an empty bundle.
        switch (info.packageName)
        {
            case "com.vkontakte.android":
                bundle.putString("Name", "VK");
                break;
            case "org.telegram.messenger":
                bundle.putString("Name", "Telegram");
                break;
            case "com.viber.voip":
                bundle.putString("Name", "Viber");
                break;
            case "com.whatsapp":
                bundle.putString("Name", "WhatsApp");
                break;
            default:
        }

        AnalyticsHelper.logEventInternal("messengerCleaner_messenger_clicked", bundle);

        // Entries that are not loaded yet are logged but otherwise ignored. selectedIndex is set
        // before fileCount is checked, so it is also set when only the toast shows.
        if (info.loaded)
        {
            activity.selectedIndex = pos;
            if (info.fileCount > 0)
            {
                Context appContext = activity.getApplicationContext();
                // putExtra accepts the MessengerLimInfo object itself, so the type must be
                // Parcelable or Serializable for the receiving activity to read it back.
                Intent intent = new Intent(appContext, MessengerTypesActivity.class).putExtra("EXTRA_PARSE", info);

                // The result of this launch comes back to the activity's onActivityResult with
                // request code 1111.
                activity.startActivityForResult(intent, 1111);
            }
            else
            {
                Context appContext = activity.getApplicationContext();
                Toast.makeText(appContext, activity.getString(R.string.mc_noFiles_msg, info.appName), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
