/*
 * Forwards rewarded-video SDK callbacks to the adapter. Load results go to the callback from
 * setVideoCallback, while show, reward and close events go to the per-show callback stored by
 * showFullscreenAd. Shown and closed toggle rewardedShowing, which feeds isFullscreenAdShowing.
 */
package app.appodeal

import ads.mediation.AdEventType
import com.appodeal.ads.RewardedVideoCallbacks

class RewardedVideoListener(val adapter: AppodealAdapter) : RewardedVideoCallbacks {
    override fun onRewardedVideoLoaded(isPrecache: Boolean) {
        adapter.reportEvent(AdEventType.SDK_REWARD_LOADED)
        adapter.rewardedLoadListener?.onLoaded()
    }

    override fun onRewardedVideoFailedToLoad() {
        adapter.reportEvent(AdEventType.SDK_REWARD_LOAD_FAILED)
        adapter.rewardedLoadListener?.onLoadFailed()
    }

    override fun onRewardedVideoShown() {
        adapter.reportEvent(AdEventType.SDK_REWARD_DISPLAYED)
        adapter.rewardedShowing = true
        adapter.rewardListener?.onOpened()
    }

    override fun onRewardedVideoShowFailed() {
        adapter.reportEvent(AdEventType.SDK_REWARD_DISPLAY_FAILED)
        // A show failure reaches the show callback as onLoadFailed.
        adapter.rewardListener?.onLoadFailed()
    }

    /**
     * The reward amount and name are dropped; the callback gets onReward with no values.
     */
    override fun onRewardedVideoFinished(amount: Double, name: String?) {
        adapter.reportEvent(AdEventType.SDK_REWARD_USER_REWARDED)
        adapter.rewardListener?.onReward()
    }

    override fun onRewardedVideoClosed(isPrecache: Boolean) {
        adapter.reportEvent(AdEventType.SDK_REWARD_HIDDEN)
        // Cleared before onClosed, so isFullscreenAdShowing reads false inside that callback.
        adapter.rewardedShowing = false
        adapter.rewardListener?.onClosed()
    }

    override fun onRewardedVideoExpired() = Unit
    override fun onRewardedVideoClicked() { adapter.reportEvent(AdEventType.SDK_REWARD_CLICKED) }
}
