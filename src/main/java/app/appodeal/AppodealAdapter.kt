/*
 * Bridges the Appodeal SDK to the mediation layer's AdAdapter interface. initialize registers the
 * four listener classes, turns off SDK auto-caching for interstitial, banner, rewarded video and
 * native, and starts the SDK. The SDK's completion callback sets the initialized flag and may ask
 * AdManager's adapter to load the configured ad types. loadAd, canShow, showFullscreenAd and
 * showBannerAd return early or report false until that flag is set. The listener classes call back
 * into the internal fields here (callbacks, showing flags and reportEvent), so callbacks given to
 * the setters are what later SDK events reach.
 */
package app.appodeal

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.ads.AdInitWait
import app.ads.AdManager
import com.appodeal.ads.Appodeal
import com.appodeal.ads.Native
import com.appodeal.ads.NativeAdView
import com.appodeal.ads.initializing.ApdInitializationCallback
import com.appodeal.ads.initializing.ApdInitializationError
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.appodeal.ads.native_ad.views.NativeAdViewNewsFeed
import ads.mediation.AdAdapter
import ads.mediation.AdEvent
import ads.mediation.AdEventType
import ads.mediation.AdLog
import ads.mediation.TrackerInfo

/**
 * appKey is passed unchanged to Appodeal.initialize.
 */
class AppodealAdapter(val appKey: String) : AdAdapter {
    /**
     * Set only by the SDK's initialization-finished callback, even when that callback reports
     * errors; once true, initialize returns at once.
     */
    private var initialized: Boolean = false
    /**
     * Never invoked here; reportEvent only checks whether it is non-null.
     */
    private var eventListener: AdAdapter.AdEventSink? = null

    // True while an interstitial or a rewarded video is on screen
    override fun isFullscreenAdShowing(): Boolean = interstitialShowing || rewardedShowing
    override fun setEventSink(listener: AdAdapter.AdEventSink?) { eventListener = listener }
    override fun setTrackerInfo(info: TrackerInfo?) {
        // A null info leaves the SDK's extra data unchanged.
        info ?: return
        Appodeal.setExtraData("attribution_id", info.installGuid)
    }

    override fun openTestActivity(activity: Activity) = Appodeal.startTestActivity(activity)
    /**
     * The callbacks are registered before the SDK starts, so load and show events raised after
     * initialization reach the listener classes.
     */
    override fun initialize(activity: Activity, extras: AdAdapter.AdExtras?) {
        if (initialized) return
        reportEvent(AdEventType.ADAPTER_INIT_STARTED)

        Appodeal.setInterstitialCallbacks(InterstitialListener(this))
        Appodeal.setBannerCallbacks(BannerListener(this))
        Appodeal.setRewardedVideoCallbacks(RewardedVideoListener(this))
        Appodeal.setNativeCallbacks(NativeListener(this))

        Appodeal.setNativeAdType(Native.NativeAdType.Auto)
        // One bit mask for all four SDK ad types, used both to disable auto-cache and to
        // initialize.
        val adBits = Appodeal.INTERSTITIAL or Appodeal.BANNER or Appodeal.REWARDED_VIDEO or Appodeal.NATIVE
        // With auto-cache off, nothing is cached until loadAd enables it for one type at a time.
        Appodeal.setAutoCache(adBits, false)
        Appodeal.initialize(activity, appKey, adBits, object : ApdInitializationCallback {
            // The errors list is ignored; initialization counts as finished either way.
            override fun onInitializationFinished(errors: List<ApdInitializationError>?) {
                reportEvent(AdEventType.SDK_INIT_FINISHED)
                initialized = true

                // If extras is non-null but not an AdInitWait, this cast throws.
                val o = extras as AdInitWait?
                if (o != null) {
                    // Elapsed milliseconds since the wait began; a startTime 1200 ms ago logs
                    // 1200.
                    val time = System.currentTimeMillis() - o.startTime
                    AdLog.logInfo(":::Mediator SDK waiting time = $time ms")

                    // When ads are allowed and AdManager has an adapter, every type in
                    // adTypesForCachingOnInit is loaded on the activity held by the wait object; a
                    // null list loads nothing. initialized is already true here, so loadAd on this
                    // adapter passes its guard.
                    val m = AdManager
                    if (m.isAdsAllowed) {
                        val a = m.adapter
                        if (a != null) {
                            val config = m.config
                            config.adTypesForCachingOnInit?.let {
                                for (t in it) a.loadAd(o.activity, t)
                            }
                        }
                    }
                }
            }
        })
    }

    override fun setAppOpenCallback(listener: AdAdapter.AdRewardCallback?) {
        AdLog.logError("Appodeal doesn't support app open ads")
    }

    /**
     * Replaced on each showFullscreenAd call that gets past its checks; receives the shown, reward
     * and closed events.
     */
    internal var rewardListener: AdAdapter.FullscreenAdCallback? = null
    /**
     * Receives rewarded load results from both loadAd and RewardedVideoListener.
     */
    internal var rewardedLoadListener: AdAdapter.VideoAdCallback? = null
    internal var rewardedShowing = false
    override fun setVideoCallback(callback: AdAdapter.VideoAdCallback?) { rewardedLoadListener = callback }

    /**
     * Checks neither initialization nor canShow; the result is whatever Appodeal.show returns.
     */
    override fun showInterstitial(activity: Activity, placementName: String?): Boolean {
        reportEvent(AdEventType.ADAPTER_INTER_TRY_SHOW)
        val ad = Appodeal.INTERSTITIAL
        return if (placementName != null) Appodeal.show(activity, ad, placementName)
        else Appodeal.show(activity, ad)
    }

    override fun setNativeCallback(listener: AdAdapter.AdLogTarget?) { nativeListener = listener }

    /**
     * The callback is discarded.
     */
    override fun setTrackerInfoCallback(callback: AdAdapter.AdRequest) { AdLog.logError("Revenue listener for Appodeal is not yet implemented") }

    internal var interstitialListener: AdAdapter.AdStateCallback? = null
    override fun setInterstitialCallback(listener: AdAdapter.AdStateCallback?) { interstitialListener = listener }

    /**
     * A type that is already loaded is reported to its callback right away; otherwise the later
     * SDK load event reports it. For example, the first loadAd(INTERSTITIAL) finds nothing loaded,
     * sends no onLoaded, and turns on auto-cache and starts caching. A second call finds
     * auto-cache already on and skips caching.
     */
    override fun loadAd(activity: Activity, type: AdAdapter.AdType) {
        if (!initialized) return
        var adType = 0
        when (type) {
            AdAdapter.AdType.INTERSTITIAL -> {
                adType = Appodeal.INTERSTITIAL
                if (canShow(AdAdapter.AdType.INTERSTITIAL)) interstitialListener?.onLoaded()
            }

            AdAdapter.AdType.REWARDED_VIDEO -> {
                adType = Appodeal.REWARDED_VIDEO
                // Rewarded video is the only type that reports onLoading when nothing is ready
                // yet.
                if (canShow(AdAdapter.AdType.REWARDED_VIDEO)) rewardedLoadListener?.onLoaded()
                else rewardedLoadListener?.onLoading()
            }

            AdAdapter.AdType.BANNER -> {
                adType = Appodeal.BANNER
                if (canShow(AdAdapter.AdType.BANNER)) bannerListener?.onBannerLoaded()
            }

            // SPLASH and APP_OPEN_ADS have no Appodeal type; returning here keeps adType 0 out of
            // the auto-cache calls below.
            AdAdapter.AdType.SPLASH, AdAdapter.AdType.APP_OPEN_ADS -> return
            AdAdapter.AdType.NATIVE -> {
                adType = Appodeal.NATIVE
                if (canShow(AdAdapter.AdType.NATIVE)) nativeListener?.onLoaded()
            }
        }
        // Auto-cache is enabled and caching started only the first time a type is requested.
        if (!Appodeal.isAutoCacheEnabled(adType)) {
            Appodeal.setAutoCache(adType, true)
            Appodeal.cache(activity, adType)
        }
    }

    /**
     * Always false before init and for SPLASH and APP_OPEN_ADS.
     */
    override fun canShow(type: AdAdapter.AdType): Boolean {
        // Each supported type maps to the SDK's isLoaded for its own flag.
        if (initialized) when (type) {
            AdAdapter.AdType.INTERSTITIAL -> return Appodeal.isLoaded(Appodeal.INTERSTITIAL)
            AdAdapter.AdType.REWARDED_VIDEO -> return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)
            AdAdapter.AdType.BANNER -> return Appodeal.isLoaded(Appodeal.BANNER)
            AdAdapter.AdType.SPLASH, AdAdapter.AdType.APP_OPEN_ADS -> { }
            AdAdapter.AdType.NATIVE -> return Appodeal.isLoaded(Appodeal.NATIVE)
        }
        return false
    }

    /**
     * Toggled by InterstitialListener and read by isFullscreenAdShowing.
     */
    internal var interstitialShowing = false
    override fun showAppOpenAd(activity: Activity, placementName: String?): Boolean {
        AdLog.logError("Appodeal doesn't support app open ads")
        return false
    }

    /**
     * Shows only rewarded video. If the SDK is not initialized or no video is loaded, this returns
     * without calling the callback, and the previous rewardListener stays in place.
     */
    override fun showFullscreenAd(activity: Activity, placementName: String?, callback: AdAdapter.FullscreenAdCallback?) {
        if (!initialized) return
        if (!canShow(AdAdapter.AdType.REWARDED_VIDEO)) return
        // Stored before the show call so the shown, reward and closed events of this show reach
        // this callback.
        rewardListener = callback
        reportEvent(AdEventType.ADAPTER_REWARD_TRY_SHOW)
        if (placementName == null) Appodeal.show(activity, Appodeal.REWARDED_VIDEO)
        else Appodeal.show(activity, Appodeal.REWARDED_VIDEO, placementName)
    }

    //----  B E G I N  ::  A p p o d e a l  ------------------------------------------------------

    internal fun reportEvent(type: AdEventType) {
        val ev: AdEvent = AdEvent(type, null)
        // Events are recorded only once setEventSink has supplied a sink, but they go to AdManager,
        // not to the sink.
        if (eventListener != null) AdManager.recordEvent(ev)
    }

    // ----  N A T I V E   A P P O D E A L  --------------------------------------------------------

    internal var nativeListener: AdAdapter.AdLogTarget? = null

    // ---- B A N N E R  ---------------------------------------------------------------------------

    internal var bannerListener: AdAdapter.AdPlacement? = null

    override fun setBannerCallback(callback: AdAdapter.AdPlacement?) { bannerListener = callback }

    /**
     * Clears the container and, after initialization, destroys the SDK banner instead of showing
     * one.
     */
    override fun showBanner(activity: Activity, container: ViewGroup) {
        container.removeAllViews()
        if (initialized) Appodeal.destroy(Appodeal.BANNER)
    }

    /**
     * Returns false without touching the container when the banner is not ready. Otherwise the SDK
     * banner view is placed in the container and made visible before the show call.
     */
    override fun showBannerAd(activity: Activity, container: ViewGroup, placementName: String?): Boolean {
        if (!initialized) return false
        if (!canShow(AdAdapter.AdType.BANNER)) return false
        container.removeAllViews()
        container.addView(Appodeal.getBannerView(activity))
        container.visibility = View.VISIBLE
        reportEvent(AdEventType.ADAPTER_BANNER_TRY_SHOW)
        return if (placementName == null) Appodeal.show(activity, Appodeal.BANNER_VIEW) else Appodeal.show(activity, Appodeal.BANNER_VIEW, placementName)
    }

    /**
     * Builds a view from at most one cached native ad and returns null when none is available;
     * initialization is not checked.
     */
    override fun createBannerView(activity: Activity, mediumSize: AdAdapter.BannerSize, placementName: String?): View? {
        val ads = Appodeal.getNativeAds(1)
        val ad = ads.firstOrNull() ?: return null
        // Layout by size: SMALL gives a news-feed view, MEDIUM an app-wall view and LARGE a
        // content-stream view.
        val view: NativeAdView = when (mediumSize) {
            AdAdapter.BannerSize.SMALL -> NativeAdViewNewsFeed(activity, ad)
            AdAdapter.BannerSize.LARGE -> NativeAdViewContentStream(activity, ad)
            AdAdapter.BannerSize.MEDIUM -> NativeAdViewAppWall(activity, ad)
        }
        // The ad is registered with the view only when a placement name is given.
        placementName?.let { view.registerView(ad, it) }
        return view
    }
}
