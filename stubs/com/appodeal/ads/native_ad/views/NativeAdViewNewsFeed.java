package com.appodeal.ads.native_ad.views;

import android.content.Context;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeAdView;

/** Stand-in for the Appodeal SDK's NewsFeed native ad template (see com.appodeal.ads.Appodeal). */
public class NativeAdViewNewsFeed extends NativeAdView {
    public NativeAdViewNewsFeed(Context context, NativeAd nativeAd) {
        super(context);
    }
}
