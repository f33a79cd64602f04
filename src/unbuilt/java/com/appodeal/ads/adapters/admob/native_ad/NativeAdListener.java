/*
 * Forwards Google Mobile Ads listener events for a native ad to the UnifiedNativeCallback. Both
 * clicks and ad-opened events are reported as clicks. A failure to load is printed with its
 * message and code, then mapped to a loading error.
 */
package com.appodeal.ads.adapters.admob.native_ad;

import com.appodeal.ads.adapters.admob.unified.UnifiedAdmobNetwork;
import com.appodeal.ads.unified.UnifiedNativeCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdListener extends AdListener {
    public final UnifiedNativeCallback callback;

    public NativeAdListener(UnifiedNativeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        callback.onAdClicked();
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        // Only a non-null error has a message and code to print, but the failure is reported below
        // either way.
        if (error != null) {
            callback.printError(error.getMessage(), error.getCode());
        }
        callback.onAdLoadFailed(UnifiedAdmobNetwork.mapError(error));
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        callback.onAdClicked();
    }
}
