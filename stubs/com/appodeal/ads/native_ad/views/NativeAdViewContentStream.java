package com.appodeal.ads.native_ad.views;

import android.content.Context;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;

/** Stand-in for the Appodeal SDK's ContentStream native ad template (see com.appodeal.ads.Appodeal). */
public class NativeAdViewContentStream extends NativeAdView {
    public NativeAdViewContentStream(Context context, NativeAd nativeAd) {
        super(context);
    }
}
