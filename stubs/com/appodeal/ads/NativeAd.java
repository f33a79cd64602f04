package com.appodeal.ads;

/** Stand-in for the Appodeal SDK's native ad (see Appodeal): the stand-in never loads one. */
public interface NativeAd {
}
