package ads

import ads.mediation.AdAdapter
import ads.mediation.AdLog

/**
 * Rewarded video load callback that TcApplication.initAds hands to the ad adapter until
 * AdManager sets its own for a rewarded video: it writes each state to the ad log.
 */
object VideoCallbackHandler : AdAdapter.VideoAdCallback {
    override fun onLoadFailed() = AdLog.logInfo("Rewarded video failed to load")

    override fun onLoaded() = AdLog.logInfo("Rewarded video loaded")

    override fun onLoading() = AdLog.logInfo("Rewarded video loading")
}
