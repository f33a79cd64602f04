package app.messenger.model;

import android.graphics.drawable.Drawable;

/**
 * Item displayed in the app list; provides display metadata and size
 * information.
 */
public interface CleanItem
{
    int getType();
    String getCountText();
    String getSizeText();
    String getTitle();
    Drawable getImage();
    void setUpdateCallback(ProgressListener callback);
    /**
     * While this is false, the row shows a progress bar and hides size, count and the select icon.
     */
    boolean isLoaded();
    long getSize();
}
