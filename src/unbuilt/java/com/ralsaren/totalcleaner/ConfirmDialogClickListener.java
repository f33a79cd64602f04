// The branch of ConfirmDialogClickListener that serves only the left-out ThumbnailsActivity (the older messenger screen, see src/unbuilt/left-out.txt), moved here unchanged out of the build.
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/ConfirmDialogClickListener.java.
package com.ralsaren.totalcleaner;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;

import app.analytics.AnalyticsHelper;
import app.messenger.model.FileEntry;

import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity;

import java.util.Objects;

/**
 * For action 3 the target is a ThumbnailsActivity whose selected files are deleted, after which
 * its counters, summary, notification and item list are refreshed.
 */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 3:
                ThumbnailsActivity thumbnailsActivity = (ThumbnailsActivity) target;
                Objects.requireNonNull(thumbnailsActivity);
                Bundle params = new Bundle();
                // Count logs the number selected before deleting, not how many deletions succeed.
                params.putInt("Count", thumbnailsActivity.selectedCount);
                AnalyticsHelper.logEventInternal("messengerCleaner_delete_confirmed", params);
                // Walking from the end lets remove(i15) run without shifting the entries not yet
                // visited.
                for (int i15 = thumbnailsActivity.items.size() - 1; i15 > -1; i15--) {
                    FileEntry fileEntry2 = thumbnailsActivity.items.get(i15);
                    // Size is read before delete, so onFileDeleted gets the value from before
                    // removal.
                    long size = fileEntry2.getSize();
                    // Entries whose delete returns false stay in the list and are not reported.
                    if (fileEntry2.selected && fileEntry2.file.delete()) {
                        thumbnailsActivity.items.remove(i15);
                        thumbnailsActivity.messenger.onFileDeleted(fileEntry2, size);
                    }
                }
                // The counters reset to zero even if some deletions failed.
                thumbnailsActivity.totalSize = 0L;
                thumbnailsActivity.selectedCount = 0;
                thumbnailsActivity.updateSummary();
                thumbnailsActivity.application.notificationHelper.post(null, 488328);
                // The list is reloaded with the current viewMode from the app settings.
                thumbnailsActivity.reloadItems(thumbnailsActivity.application.appSettings.viewMode);
                AnalyticsHelper.logEventInternal("messengerCleaner_selectedFiles_deleted", null);
                return;
        }
    }
}
