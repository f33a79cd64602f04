package ads

import ads.mediation.AdAdapter
import ads.mediation.AdLog

/**
 * Interstitial state callback that TcApplication.initAds hands to the ad adapter: it writes each
 * state change to the ad log.
 */
class AdEventListener : AdAdapter.AdStateCallback {
    override fun onClosed() = AdLog.logInfo("Interstitial closed")

    override fun onOpened() = AdLog.logInfo("Interstitial opened")

    override fun onLoaded() = AdLog.logInfo("Interstitial loaded")
}
