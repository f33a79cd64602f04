/*
 * Passes a bitmap to the activity's showBitmap. Every kind runs the same call, so kind does not
 * change what happens.
 */
package b3;

import android.graphics.Bitmap;

import com.ralsaren.totalcleaner.game_box.GameAppsActivity;

/**
 * Hands a bitmap to the activity.
 */
public final class BitmapApplyTask implements Runnable {
    public final int kind;
    public final GameAppsActivity activity;
    public final Bitmap bitmap;

    public BitmapApplyTask(GameAppsActivity activity, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 come from BitmapLoadTask; all three branches are identical.
        switch (kind) {
            case 0:{
                final GameAppsActivity target = this.activity;
                final Bitmap bitmap = this.bitmap;
                target.showBitmap(bitmap);
                break;
            }
            case 1:{
                final GameAppsActivity target = this.activity;
                final Bitmap bitmap = this.bitmap;
                target.showBitmap(bitmap);
                break;
            }
            default:{
                final GameAppsActivity target = this.activity;
                final Bitmap bitmap = this.bitmap;
                target.showBitmap(bitmap);
                break;
            }
        }
    }
}
