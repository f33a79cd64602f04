package app.messenger.model;

import android.content.DialogInterface;

import app.ads.AdManager;
import ads.mediation.AdAdapter;

/**
 * Kind 0 cancels the dialog. Any other kind marks the rewarded video cancelled and clears the video
 * callback.
 */
public final class DialogButtonListener
    implements DialogInterface.OnClickListener {
    public static final DialogButtonListener CANCEL_BUTTON = new DialogButtonListener(0);
    public static final DialogButtonListener ENABLE_BUTTON = new DialogButtonListener(1);

    public final int kind;

    public DialogButtonListener(int v) {
        this.kind = v;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.kind) {
            case 0:
                dialog.cancel();
                return;
                
            default:
                // Cancels the rewarded video that is loading; the flag is set even when there is no
                // adapter.
                AdManager.rewardCancelled = true;
                AdAdapter adAdapter = AdManager.adapter;
                if(adAdapter != null)
                	adAdapter.setVideoCallback(null);
        }
        return;
    }
}
