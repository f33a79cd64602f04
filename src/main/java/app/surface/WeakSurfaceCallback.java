/*
 * SurfaceHolder callback that forwards every surface event to a callback held only through a weak
 * reference, so registering this wrapper does not keep the real callback reachable.
 */
package app.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class WeakSurfaceCallback implements SurfaceHolder.Callback {

    public final WeakReference<SurfaceHolder.Callback> callbackRef;

    public WeakSurfaceCallback(SurfaceHolder.Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Once the real callback has been garbage-collected, get returns null and every event,
        // including destruction, is silently dropped.
        SurfaceHolder.Callback cb = callbackRef.get();
        if (cb != null) {
            cb.surfaceChanged(surfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        SurfaceHolder.Callback cb = callbackRef.get();
        if (cb != null) {
            cb.surfaceCreated(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        SurfaceHolder.Callback cb = callbackRef.get();
        if (cb != null) {
            cb.surfaceDestroyed(surfaceHolder);
        }
    }
}
