package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Appodeal ad SDK (com.appodeal.ads.sdk:core), which no registry here serves.
 * Only the members the app calls. It initialises, reports every requested ad as failed to load,
 * never reports an ad as loaded, shows nothing and never grants a reward. Callbacks are posted
 * to the main thread, as an SDK would deliver them.
 */
public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int BANNER_VIEW = 64;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static final String TAG = "Appodeal(stand-in)";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<Integer, Boolean> autoCache = new HashMap<>();
    private static final Map<String, Object> extraData = new HashMap<>();
    private static InterstitialCallbacks interstitialCallbacks;
    private static BannerCallbacks bannerCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;
    private static Native.NativeAdType nativeAdType = Native.NativeAdType.Auto;
    private static boolean testing;
    private static boolean initialized;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes,
                                  ApdInitializationCallback callback) {
        Log.i(TAG, "initialize " + appKey + " types=" + adTypes + " testing=" + testing);
        main.post(() -> {
            initialized = true;
            if (callback != null) callback.onInitializationFinished(new ArrayList<ApdInitializationError>());
        });
    }

    public static void setTesting(boolean value) {
        testing = value;
    }

    public static void setExtraData(String key, String value) {
        extraData.put(key, value);
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void setNativeAdType(Native.NativeAdType type) {
        nativeAdType = type;
    }

    public static void setAutoCache(int adTypes, boolean enabled) {
        for (int type : new int[]{INTERSTITIAL, BANNER, REWARDED_VIDEO, NATIVE}) {
            if ((adTypes & type) == type) autoCache.put(type, enabled);
        }
    }

    public static boolean isAutoCacheEnabled(int adType) {
        Boolean enabled = autoCache.get(adType);
        return enabled != null && enabled;
    }

    /** Starts a load; no ad network answers here, so the type's callbacks get a load failure. */
    public static void cache(Activity activity, int adTypes) {
        main.post(() -> {
            if ((adTypes & INTERSTITIAL) == INTERSTITIAL && interstitialCallbacks != null)
                interstitialCallbacks.onInterstitialFailedToLoad();
            if ((adTypes & BANNER) == BANNER && bannerCallbacks != null)
                bannerCallbacks.onBannerFailedToLoad();
            if ((adTypes & REWARDED_VIDEO) == REWARDED_VIDEO && rewardedVideoCallbacks != null)
                rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            if ((adTypes & NATIVE) == NATIVE && nativeCallbacks != null)
                nativeCallbacks.onNativeFailedToLoad();
        });
    }

    /** Nothing is ever loaded. */
    public static boolean isLoaded(int adTypes) {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public static boolean show(Activity activity, int adTypes) {
        return show(activity, adTypes, "default");
    }

    public static boolean show(Activity activity, int adTypes, String placement) {
        Log.i(TAG, "show " + adTypes + " at " + placement + ": no ad loaded");
        return false;
    }

    public static void destroy(int adTypes) {
    }

    /** An empty banner view: no banner is ever loaded into it. */
    public static View getBannerView(Context context) {
        return new View(context);
    }

    public static List<NativeAd> getNativeAds(int count) {
        return Collections.emptyList();
    }

    public static void startTestActivity(Activity activity) {
        Log.i(TAG, "no test activity in the stand-in");
    }
}
