/*
 * Single callback contract covering both SurfaceHolder surface events and SurfaceTexture events,
 * so one object can react to either kind of rendering surface.
 */
package app.surface;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceEventListener {

    void onSurfaceCreated(SurfaceHolder surfaceHolder);
    void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height);
    void onSurfaceDestroyed(SurfaceHolder surfaceHolder);
    boolean onTextureDestroyed(SurfaceTexture surface);
    void onTextureUpdated(SurfaceTexture surface);
    void onTextureSizeChanged(SurfaceTexture surface, int width, int height);
    void onTextureAvailable(SurfaceTexture surface, int width, int height);
}
