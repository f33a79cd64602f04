/*
 * Forwards interstitial SDK callbacks to the adapter. Every event except expiry is recorded
 * through reportEvent. Load, shown and closed also reach the adapter's interstitial callback, and
 * shown and closed toggle the flag behind isFullscreenAdShowing.
 */
package app.appodeal

import ads.mediation.AdEventType
import com.appodeal.ads.InterstitialCallbacks

class InterstitialListener(val adapter: AppodealAdapter) : InterstitialCallbacks {
    override fun onInterstitialLoaded(isPrecache: Boolean) {
        adapter.reportEvent(AdEventType.SDK_INTER_LOADED)
        adapter.interstitialListener?.onLoaded()
    }

    override fun onInterstitialFailedToLoad() { adapter.reportEvent(AdEventType.SDK_INTER_LOAD_FAILED) }
    override fun onInterstitialShown() {
        // The flag is set before onOpened, so a callback that checks isFullscreenAdShowing sees
        // true.
        adapter.interstitialShowing = true
        adapter.reportEvent(AdEventType.SDK_INTER_DISPLAYED)
        adapter.interstitialListener?.onOpened()
    }

    override fun onInterstitialShowFailed() { adapter.reportEvent(AdEventType.SDK_INTER_DISPLAY_FAILED) }
    override fun onInterstitialClicked() { adapter.reportEvent(AdEventType.SDK_INTER_CLICKED) }
    override fun onInterstitialClosed() {
        // The flag is cleared before onClosed, so isFullscreenAdShowing is already false inside
        // that callback.
        adapter.interstitialShowing = false
        adapter.reportEvent(AdEventType.SDK_INTER_HIDDEN)
        adapter.interstitialListener?.onClosed()
    }

    override fun onInterstitialExpired() = Unit
}
