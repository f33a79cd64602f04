/*
 * Forwards Appodeal banner callbacks to the adapter. Every event except expiry is recorded through
 * reportEvent, and a load also notifies the adapter's banner callback.
 */
package app.appodeal

import ads.mediation.AdEventType
import com.appodeal.ads.BannerCallbacks

class BannerListener(val adapter: AppodealAdapter) : BannerCallbacks {
    /**
     * The height and isPrecache values are not used.
     */
    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {
        adapter.reportEvent(AdEventType.SDK_BANNER_LOADED)
        adapter.bannerListener?.onBannerLoaded()
    }

    override fun onBannerFailedToLoad() { adapter.reportEvent(AdEventType.SDK_BANNER_LOAD_FAILED) }
    override fun onBannerShown() { adapter.reportEvent(AdEventType.SDK_BANNER_DISPLAYED) }
    override fun onBannerShowFailed() { adapter.reportEvent(AdEventType.SDK_BANNER_DISPLAY_FAILED) }
    override fun onBannerClicked() { adapter.reportEvent(AdEventType.SDK_BANNER_CLICKED) }
    override fun onBannerExpired() = Unit
}
