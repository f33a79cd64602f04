package com.ralsaren.totalcleaner.view;

import android.animation.ValueAnimator;


/**
 * mode decides how target is cast: 0 expects a RectProgressView. A mismatch throws
 * ClassCastException. (The branch for other modes, which faded a ui.ProgressListener's views and
 * which nothing in the app used, is in src/unbuilt/java/com/ralsaren/totalcleaner/view/ProgressUpdateListener.java.)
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
                rectProgressView.progress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                rectProgressView.invalidate();
                return;
        }
    }
}
