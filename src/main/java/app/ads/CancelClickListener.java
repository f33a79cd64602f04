package app.ads;

import android.content.DialogInterface;

import ads.mediation.AdEvent;
import ads.mediation.AdEventType;
import ads.mediation.EventListener;

import com.ralsaren.totalcleaner.RewardedVideoListener;

/**
 * Shared, stateless handler for the cancel button of the reward approval dialog.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // => Enregistrer l'evement Cancel de la dialogue.
        AdManager.instance.recordEvent(new AdEvent(AdEventType.MANAGER_REWARD_APPROVE_DIALOG_CANCEL, null));

        // => Notifier l'annulation de la diffusion de la reklam au listener (activite)...
        EventListener rewardCallback = AdManager.rewardCallback;
        // With no reward callback set, the cancel is only recorded.
        if (rewardCallback != null) {
            // Assumes the callback is a RewardedVideoListener; any other EventListener type throws
            // ClassCastException.
            RewardedVideoListener currentCallback = (RewardedVideoListener) rewardCallback;
            // A finishing activity is not notified, though the cancel was already recorded.
            if (currentCallback.activity.isFinishing()) {
                return;
            }
            // Back to the premium offer that the rewarded video was started from
            currentCallback.activity.runOnUiThread(() -> currentCallback.activity.showPremiumDialog(null));
        }
    }
}
