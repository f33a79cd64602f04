package ads

import ads.mediation.AdAdapter

/**
 * App-open ad callback that TcApplication.initAds hands to the ad adapter.
 */
object AdStateHandler : AdAdapter.AdRewardCallback
