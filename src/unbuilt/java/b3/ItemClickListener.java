// The default branch of b3/ItemClickListener.java, which serves only the left-out older messenger
// screens TypeSelectionActivity/ThumbnailsActivity (src/unbuilt/left-out.txt), moved here unchanged.
// Never compiled.
package b3;

            default:{
                final TypeSelectionActivity target1 = (TypeSelectionActivity) target;
                // The clicked position is stored on the activity before the event is logged or the
                // screen is opened.
                target1.selectedPosition = position;
                final int type = target1.typeAdapter.items.get(position).getType();
                Bundle bundle = new Bundle();
                // This maps the type value to an analytics name; for example, 8 gives "Audios".
                // Any other value leaves the bundle empty, but the event is still logged.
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
                // The title is read from the same item as type, so the extras sent below describe
                // one entry.
                final String title = target1.typeAdapter.items.get(position).getTitle();
                // Opens ThumbnailsActivity with request code 1111. It passes messengerLimited, the
                // type and the title as extras; the result comes back to target1 under that code.
                target1.startActivityForResult(
                        new Intent(applicationContext, ThumbnailsActivity.class).putExtra("EXTRA_PARSE", limited).putExtra("EXTRA_TYPE", type)
                                .putExtra("EXTRA_TYPE_NAME", title), 1111);
                break;
            }
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.ralsaren.totalcleaner.messenger_cleaner.MessengerLimited;
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity;
import com.ralsaren.totalcleaner.messenger_cleaner.TypeSelectionActivity;
import app.analytics.AnalyticsHelper;
