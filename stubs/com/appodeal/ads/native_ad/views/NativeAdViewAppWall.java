package com.appodeal.ads.native_ad.views;

import android.content.Context;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;

/** Stand-in for the Appodeal SDK's AppWall native ad template (see com.appodeal.ads.Appodeal). */
public class NativeAdViewAppWall extends NativeAdView {
    public NativeAdViewAppWall(Context context, NativeAd nativeAd) {
        super(context);
    }
}
