/*
 * Handles a dialog button click, with kind choosing the action. Kind 0 passes the click to the
 * activity's storage callback as a denial, if a callback is set. Any other kind restarts the app
 * from SplashActivity.
 */
package com.ralsaren.totalcleaner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final MyActivity activity;

    public DialogButtonListener(MyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                MyActivity activity =
                        this.activity;

                MyActivity.ResultCallback callback = activity.storageCallback;
                if (callback != null) {
                    callback.onDenied();
                }
                return;
            }
            default: {
                Activity activity = this.activity;

                // finishAffinity closes this task's activities before the splash starts, so the
                // restarted app has no older screens behind it.
                activity.finishAffinity();
                activity.startActivity(new Intent(activity, SplashActivity.class));
                return;
            }
        }
    }
}
