/*
 * Builds a bitmap from the activity's gameApps with createBitmap on the calling thread, then posts
 * a BitmapApplyTask through runOnUiThread to show it. The two kinds differ only in the kind they
 * pass on, 0 or 1.
 */
package b3;

import android.graphics.Bitmap;

import com.ralsaren.totalcleaner.game_box.GameAppsActivity;

/**
 * Builds a bitmap from the game apps and hands it to the activity on the UI thread.
 */
public final class BitmapLoadTask implements Runnable {
    public final int kind;
    public final GameAppsActivity activity;

    public BitmapLoadTask(GameAppsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:{
                final GameAppsActivity target = this.activity;
                // The bitmap is created here, before posting, so only showBitmap runs on the UI
                // thread.
                final Bitmap bitmap = target.createBitmap(target.gameApps);
                target.runOnUiThread(new BitmapApplyTask(target, bitmap, 0));
                break;
            }
            default:{
                final GameAppsActivity target = this.activity;
                final Bitmap bitmap = target.createBitmap(target.gameApps);
                target.runOnUiThread(new BitmapApplyTask(target, bitmap, 1));
                break;
            }
        }
    }
}
