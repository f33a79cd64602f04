// The branch of IndexedDialogClickListener that serves only the left-out ThumbnailsActivity (the older messenger screen, see src/unbuilt/left-out.txt), moved here unchanged out of the build.
// Never compiled; the app's branches stay in src/main/java/com/ralsaren/totalcleaner/IndexedDialogClickListener.java.
package com.ralsaren.totalcleaner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsHelper;
import app.junk.ClipboardJunkCategory;
import app.junk.JunkCategory;
import app.junk.JunkItem;
import app.tasks.DispatchRunnable;

import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity;
import com.ralsaren.totalcleaner.junk_cleaning.JunkScanner;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.totalcleanerlite.android.R;

import java.util.ArrayList;
import java.util.Objects;

public final class IndexedDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            // The default branch only records the index of the clicked dialog item.
            default:
                ((ThumbnailsActivity) target).dialogChoice = i;
        }
    }
}
