package com.ralsaren.totalcleaner.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import ui.ProgressListener;

/**
 * mode decides how target is cast: 0 expects a RectProgressView, and any other value a
 * ProgressListener. A mismatch throws ClassCastException.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;

    public ProgressUpdateListener(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                RectProgressView rectProgressView = (RectProgressView) this.target;
                int zeroIndex = RectProgressView.ZERO_INDEX;
                Objects.requireNonNull(rectProgressView);
                rectProgressView.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                rectProgressView.invalidate();
                return;
            default:
                ProgressListener progressListener = (ProgressListener) this.target;
                Objects.requireNonNull(progressListener);
                // The animated value becomes the alpha of each non-null view, container and
                // extraContainer, so the animator should run within 0..1.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = progressListener.view;
                if (view != null) {
                    view.setAlpha(floatValue);
                }
                ViewGroup viewGroup = progressListener.container;
                if (viewGroup != null) {
                    viewGroup.setAlpha(floatValue);
                }
                ViewGroup viewGroup2 = progressListener.extraContainer;
                if (viewGroup2 != null) {
                    viewGroup2.setAlpha(floatValue);
                    return;
                }
                return;
        }
    }
}
