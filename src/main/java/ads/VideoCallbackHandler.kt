package ads

import ads.mediation.AdAdapter
import ads.mediation.AdLog

/**
 * Rewarded video load callback that TcApplication.initAds hands to the ad adapter until
 * AdManager sets its own for a rewarded video: it writes each state to the ad log.
 */
object VideoCallbackHandler : AdAdapter.VideoAdCallback {
    override fun onShown() = AdLog.logInfo("Rewarded video failed to load")

    override fun onClicked() = AdLog.logInfo("Rewarded video loaded")

    override fun onDismissed() = AdLog.logInfo("Rewarded video loading")
}
