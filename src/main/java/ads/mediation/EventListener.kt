package ads.mediation

/**
 * Receives the reward of a rewarded video (AdManager.showRewardedVideo).
 */
interface EventListener {
    fun onRewarded()
}
