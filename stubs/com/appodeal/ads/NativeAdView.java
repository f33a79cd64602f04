package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Appodeal SDK's native ad view (see Appodeal): an empty frame. */
public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private String placement;

    public NativeAdView(Context context) {
        super(context);
    }

    public void registerView(NativeAd nativeAd, String placement) {
        this.nativeAd = nativeAd;
        this.placement = placement;
    }
}
