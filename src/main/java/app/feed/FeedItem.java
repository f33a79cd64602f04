/*
 * Pairs a built card view with the card type that created it.
 */
package app.feed;

import android.view.View;

public class FeedItem {
    public final int viewType;
    public final View view;

    public FeedItem(int viewType, View view) {
        this.viewType = viewType;
        this.view = view;
    }
}
