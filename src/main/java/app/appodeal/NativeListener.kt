/*
 * Relays only native load completion: it records the loaded event and notifies the adapter's
 * native callback, while failures, shows, clicks and expiry are ignored.
 */
package app.appodeal

import ads.mediation.AdEventType
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeCallbacks

class NativeListener(val adapter: AppodealAdapter) : NativeCallbacks {
    override fun onNativeLoaded() {
        adapter.reportEvent(AdEventType.SDK_NATIVE_LOADED)
        adapter.nativeListener?.onLoaded()
    }

    override fun onNativeFailedToLoad() = Unit
    override fun onNativeShown(nativeAd: NativeAd?) = Unit
    override fun onNativeExpired() = Unit
    override fun onNativeShowFailed(ad: NativeAd?) = Unit

    override fun onNativeClicked(nativeAd: NativeAd?) = Unit
}
