/*
 * Handles a finish-dialog button by casting target and extra according to action. Action 0 treats
 * extra as a RemoteMessage and finishes the MainActivity only for message types 5 and 6. Every
 * other action enables smart guard on the MyActivity and then calls onGranted on the
 * ResultCallback held in extra.
 */
package com.ralsaren.totalcleaner;

import android.content.DialogInterface;

import java.util.Objects;

/**
 * Finish dialog click listener which action depends on action value
 */
public final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object extra;

    /**
     * The type extra must have depends on action: RemoteMessage for 0, ResultCallback otherwise.
     */
    public FinishDialogClickListener(MyActivity activity, Object extra, int action) {
        this.action = action;
        this.target = activity;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (action) {
            case 0:
                MainActivity activity = (MainActivity) target;
                RemoteMessage remoteMessage = (RemoteMessage) extra;
                Objects.requireNonNull(activity);
                int i3 = remoteMessage.messageType;
                if (i3 == 5 || i3 == 6) {
                    activity.finish();
                }
                return;
            default:
                MyActivity myActivity = (MyActivity) target;
                MyActivity.ResultCallback callback = (MyActivity.ResultCallback) extra;
                // Smart guard is enabled before onGranted runs, so the callback already sees it
                // on.
                myActivity.enableSmartGuard();
                callback.onGranted();
        }
    }
}
