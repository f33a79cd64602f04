/*
 * Opens a tapped file in another app. The entry from the fragment's adapter gives its extension,
 * MimeTypeMap turns that into a MIME type, and IntentUtils builds the open intent. If no intent is
 * built, or no installed activity handles it, a long toast shows error_noSuitableApp instead.
 */
package app.messenger.model;

import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Toast;

import intents.IntentUtils;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment;
import com.totalcleanerlite.android.R;

public final class FileItemClickListener implements AdapterView.OnItemClickListener
{
    public final ThumbnailFragment owner;

    public FileItemClickListener(ThumbnailFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView endless, View view, int position, long id)
    {
        FileEntry entry = owner.adapter.getFileAt(position);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = entry.getExtension();
        // An unknown extension gives null here, and the null is passed on to the intent builder as
        // is.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
        Intent intent = IntentUtils.createOpenFileIntent(owner.app, entry.file, mimeType);

        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no app can handle the intent.
        if (intent != null && intent.resolveActivity(owner.activity.getPackageManager()) != null)
        {
            owner.startActivity(intent);
        }
        else
        {
            Toast.makeText(owner.app, R.string.error_noSuitableApp, Toast.LENGTH_LONG).show();
        }

    }
}
