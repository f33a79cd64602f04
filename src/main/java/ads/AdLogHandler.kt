package ads

import ads.mediation.AdAdapter
import ads.mediation.AdLog

/**
 * Native ad callback that TcApplication.initAds hands to the ad adapter: it writes each load to
 * the ad log.
 */
object AdLogHandler : AdAdapter.AdLogTarget {
    override fun onLoaded() = AdLog.logInfo("Native ad loaded")
}
