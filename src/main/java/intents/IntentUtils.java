package intents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.totalcleanerlite.android.R;

import java.io.File;

/**
 * The app's intent factory: links, the store page, sharing the app and opening a file.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** Opens a web or deep link in whatever app handles it. */
    public static Intent createLinkIntent(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /** Opens the store page of the given package. */
    public static Intent createMarketIntent(String packageName) {
        return createLinkIntent("market://details?id=" + packageName);
    }

    /** Shares a link to the app's store page as plain text. */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return intent;
    }

    /** Views a file through the app's FileProvider, readable by the app that opens it. */
    public static Intent createOpenFileIntent(Context context, File file, String mimeType) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Puts the argument in place of the first %s of the template, or appends it in brackets. */
    public static String format(String template, Object arg) {
        String text = String.valueOf(template);
        int at = text.indexOf("%s");
        if (at < 0) {
            return text + " [" + arg + "]";
        }
        return text.substring(0, at) + arg + text.substring(at + 2);
    }
}
