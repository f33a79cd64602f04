/*
 * Wraps a view's WindowId as a WindowToken whose equality and hash follow that id, so views in the
 * same window give equal keys.
 */
package app.window;

import android.view.View;
import android.view.WindowId;

public class WindowKey implements WindowToken {

    public final WindowId windowId;

    public WindowKey(View view) {
        windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WindowKey && ((WindowKey) obj).windowId.equals(windowId);
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }
}
