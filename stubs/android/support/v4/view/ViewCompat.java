package android.support.v4.view;

import android.view.View;

/**
 * Stand-in for the old support library's ViewCompat, which GraphView 4.2.2 calls and which the
 * registry doesn't serve: only the member GraphView calls, on the framework's own API.
 */
public class ViewCompat {
    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
