/*
 * Holds the views of a screen rooted at a ConstraintLayout: five buttons, two frame containers and
 * a spinner, named for ad formats. It has no bind or inflate method. The public constructor takes
 * views the caller has already found and stores them as given.
 */
package com.totalcleanerlite.android.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

/** View binding for layout fragment_show2, written as the generator would (ShowFragment builds it). */
public final class FragmentShowBinding {
    private final ConstraintLayout rootView;
    public final Button btnAppOpen;
    public final Button btnBanner;
    public final Button btnInterstitial;
    public final Button btnNative;
    public final Button btnRewarded;
    public final FrameLayout flBanner;
    public final FrameLayout flNative;
    public final Spinner spinnerNativeType;

    /**
     * Unlike the bind methods of the other bindings, nothing here checks a view for null or casts
     * it.
     */
    public FragmentShowBinding(ConstraintLayout rootView, Button btnAppOpen, Button btnBanner,
                               Button btnInterstitial, Button btnNative, Button btnRewarded,
                               FrameLayout flBanner, FrameLayout flNative, Spinner spinnerNativeType) {
        this.rootView = rootView;
        this.btnAppOpen = btnAppOpen;
        this.btnBanner = btnBanner;
        this.btnInterstitial = btnInterstitial;
        this.btnNative = btnNative;
        this.btnRewarded = btnRewarded;
        this.flBanner = flBanner;
        this.flNative = flNative;
        this.spinnerNativeType = spinnerNativeType;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
