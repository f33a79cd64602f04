/*
 * Handles fullscreen events for a rewarded ad started by RewardedLoadCallback. It dismisses the
 * loading dialog on open, marks the reward earned, and on close calls rewardCallback only if a
 * reward was earned.
 */
package app.ads

import android.app.Activity
import android.widget.Toast

import ads.mediation.AdAdapter

class RewardedShowCallback(private val activity: Activity) : AdAdapter.FullscreenAdCallback {
    override fun onLoadFailed() {
        Toast.makeText(activity, "Can't show ad, try again later", Toast.LENGTH_SHORT).show()
    }

    override fun onOpened() {
        AdManager.dismissLoadingDialog()
    }

    override fun onReward() {
        AdManager.rewardEarned = true
    }

    override fun onClosed() {
        if (AdManager.rewardEarned) AdManager.rewardCallback?.onRewarded()
    }
}
