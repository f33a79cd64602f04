/*
 * Presents one file type of a messenger as a clean item. The type number, kept as position, picks
 * a title and icon from the type maps, while size and file count are asked of the messenger for
 * that type. Loading is never pending, so no progress callback is kept.
 */
package app.messenger.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import com.ralsaren.totalcleaner.messenger_cleaner.MessengerBase;
import com.totalcleanerlite.android.R;

public class MessengerFileItem implements CleanItem, FileTypeMaps {

    public final MessengerBase messenger;
    public final Resources resources;
    public final int position;
    public final int color;
    public final Context context;

    public MessengerFileItem(Context context, MessengerBase messenger, int position) {
        this.messenger = messenger;
        this.position = position;
        this.resources = context.getResources();
        // The color is read once at construction; later changes to messenger.primaryColor do not reach
        // this item.
        this.color = messenger.primaryColor;
        this.context = context;
    }

    @Override
    public void setUpdateCallback(ProgressListener listener) {
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public String getSizeText() {
        // The size is recomputed from the messenger on each call and then formatted in short
        // units.
        return Formatter.formatShortFileSize(context, messenger.sizeOfTypes(position));
    }

    @Override
    public String getCountText() {
        return resources.getString(R.string.mc_files_msg, messenger.countFiles(position));
    }

    @Override
    public Drawable getImage() {
        // A type with no entry in typeIcons gives a null image; a found icon is tinted by
        // multiplying the messenger color over it.
        Integer resId = typeIcons.get(position);
        Drawable image = (resId != null) ? resources.getDrawable(resId) : null;
        if (image != null)
            image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        return image;
    }

    @Override
    public long getSize() {
        return messenger.sizeOfTypes(position);
    }

    @Override
    public String getTitle() {
        Integer resId = typeTitles.get(position);
        // A type missing from typeTitles gets an empty title rather than null.
        return (resId != null) ? resources.getString(resId) : "";
    }

    @Override
    public int getType() {
        return position;
    }

}
