package com.appodeal.ads;

/** Stand-in for the Appodeal SDK's native ad settings (see Appodeal). */
public final class Native {
    private Native() {
    }

    public enum NativeAdType {
        Auto, NoVideo, Video
    }
}
