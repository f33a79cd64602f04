/*
 * Passes each slider change, from the user or from code, to the fragment's minimum-size display.
 */
package com.ralsaren.totalcleaner;

import com.google.android.material.slider.Slider;

public final class JunkSliderListener implements Slider.OnChangeListener {

    public final JunkScheduleFragment fragment;

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Reads the slider's current value and truncates it toward zero, so 12.9 shows as 12.
        fragment.showMinSize((int) ((Slider) slider).getValue(), true);
    }

    public JunkSliderListener(JunkScheduleFragment fragment) {
        this.fragment = fragment;
    }
}
