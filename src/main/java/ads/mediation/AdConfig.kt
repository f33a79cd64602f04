/*
 * Holds mutable mediation settings: a stub flag per format, interstitial throttle values and the
 * AdTypes to cache on init, which defaults to every AdType.
 */
package ads.mediation

data class AdConfig(
    var stubInterstitial: Boolean = false,
    var stubRewarded: Boolean = false,
    var stubAppOpenAds: Boolean = false,
    var adTypesForCachingOnInit: List<AdAdapter.AdType>? = AdAdapter.AdType.values().toList(),
    var noInterstitialDuration: Long = 0,
    var noInterstitialClicks: Long = 0,
    var showRewardedApproveDialog: Boolean = false,
    var customAdsAllowChecker: (()->Boolean)? = null
)
