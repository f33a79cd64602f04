/*
 * Defines the contract that a mediation adapter implements for several ad formats, which are
 * chosen by AdType. Callers initialize the adapter with an Activity and register a separate
 * optional callback for each format. They then load ads by AdType, check canShow and call a
 * format-specific show method. The Boolean show methods report their result directly, while
 * showFullscreenAd reports through its FullscreenAdCallback.
 */
package ads.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup

interface AdAdapter {
    enum class AdType {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER,
        NATIVE,
        APP_OPEN_ADS,
        SPLASH
    }
    enum class BannerSize {
        SMALL,
        MEDIUM,
        LARGE
    }
    interface AdExtras
    interface AdRequest

    interface AdRewardCallback {
    }
    interface VideoAdCallback {
        fun onLoadFailed()
        fun onLoaded()
        fun onLoading()
    }

    interface FullscreenAdCallback {
        fun onLoadFailed()
        fun onReward()
        fun onClosed()
        fun onOpened()
    }

    interface AdStateCallback {
        fun onClosed()
        fun onOpened()
        fun onLoaded()
    }

    interface AdPlacement {
        fun onBannerLoaded()
    }
    interface AdEventSink {}
    interface AdLogTarget {
        fun onLoaded()
    }

    /**
     * Because extras defaults to null, callers can pass only the activity.
     */
    fun initialize(activity: Activity, extras: AdExtras? = null)

    fun isFullscreenAdShowing(): Boolean

    fun setTrackerInfo(trackerInfo: TrackerInfo?)

    fun setTrackerInfoCallback(request: AdRequest)

    fun setEventSink(instance: AdEventSink?)

    fun setNativeCallback(listener: AdLogTarget?)

    fun setInterstitialCallback(callback: AdStateCallback?)

    fun setBannerCallback(callback: AdPlacement?)

    fun setVideoCallback(callback: VideoAdCallback?)

    fun setAppOpenCallback(callback: AdRewardCallback?)

    fun openTestActivity(activity: Activity)

    fun loadAd(activity: Activity, adType: AdType)

    fun canShow(adType: AdType): Boolean

    fun showInterstitial(activity: Activity, placement: String?): Boolean

    fun showAppOpenAd(activity: Activity, placement: String?): Boolean

    /**
     * Returns nothing, and the callback may be null, so the caller may get no result from this
     * call.
     */
    fun showFullscreenAd(activity: Activity, placement: String?, callback: FullscreenAdCallback?)

    /**
     * The returned View is nullable, so callers must handle the case where no banner view is
     * built.
     */
    fun createBannerView(activity: Activity, size: BannerSize, placement: String?): View?

    fun showBanner(activity: Activity, view: ViewGroup)

    fun showBannerAd(activity: Activity, view: ViewGroup, placementId: String?): Boolean
}
