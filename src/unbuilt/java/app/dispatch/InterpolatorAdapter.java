/*
 * Adapts an EasingCurve to Android's Interpolator: getInterpolation returns the curve's evaluate
 * result for the input, cast to float, and the constructor ignores its first argument.
 */
package app.dispatch;

import android.view.animation.Interpolator;

import easing.EasingCurve;

public class InterpolatorAdapter implements Interpolator {
    public final EasingCurve delegate;

    public InterpolatorAdapter(androidx.constraintlayout.motion.widget.c_2 _this, EasingCurve curve) {
        this.delegate = curve;
    }

    @Override // android.animation.TimeInterpolator
    public float getInterpolation(float v) {
        return (float) this.delegate.evaluate(v);
    }
}
