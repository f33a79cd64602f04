/*
 * Feeds each frame of a float ValueAnimator into a CircularProgressView's progress field and
 * requests a redraw.
 */
package com.ralsaren.totalcleaner.view;

import android.animation.ValueAnimator;


public final class CircularProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CircularProgressView progressView;

    public CircularProgressUpdateListener(CircularProgressView circularProgressView) {
        this.progressView = circularProgressView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        CircularProgressView circularProgressView = this.progressView;
        // The animator must produce Float values, as ofFloat does; any other value type makes this
        // cast throw ClassCastException.
        circularProgressView.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        circularProgressView.invalidate();
    }
}
