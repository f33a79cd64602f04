/*
 * Receives a loaded Google native ad and checks it with NativeAdValidator.isValid. A valid ad is
 * wrapped with its icon URI and first image URI into NativeAdData for onAdLoaded; any other ad is
 * reported as IncorrectCreative.
 */
package com.appodeal.ads.adapters.admob.native_ad;

import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdValidator validator;
    public final UnifiedNativeCallback callback;

    public NativeAdLoadedListener(NativeAdValidator validator, UnifiedNativeCallback callback) {
        this.validator = validator;
        this.callback = callback;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        if (NativeAdValidator.isValid(validator, nativeAd)) {
            // These lookups run only after isValid passes, so an invalid ad never reaches the
            // images(0) index or the icon read.
            String mainImageUrl = nativeAd.getImages().get(0).getUri().toString();
            String iconImageUrl = nativeAd.getIcon().getUri().toString();
            // Argument order is the ad, then the icon URL, then the main image URL.
            NativeAdValidator.NativeAdData nativeAdData = new NativeAdValidator.NativeAdData(nativeAd, iconImageUrl, mainImageUrl);
            callback.onAdLoaded(nativeAdData);
        } else {
            callback.onAdLoadFailed(LoadingError.IncorrectCreative);
        }
    }
}
