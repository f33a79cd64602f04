package animation;

import app.ads.MathUtils;

import android.view.animation.Interpolator;

public abstract class SplineInterpolator implements Interpolator
{
    public final float[] values;
    public final float step;

    public SplineInterpolator(float[] values)
    {
        this.values = values;
        // Samples are evenly spaced over [0, 1], so five samples give step 0.25. At least two
        // samples are needed.
        this.step = 1f / (values.length - 1);
    }

    /**
     * Map the progress on the curve to the interpolated progress.
     *
     * @param input the input value; values outside [0, 1] are clamped
     * @return the value interpolated between the two nearest samples
     */
    @Override
    public float getInterpolation(float input)
    {
        if (input >= 1.0f) return 1.0f;
        if (input <= 0f) return 0f;

        // The cap keeps position + 1 inside the array. With five samples, input 0.6 gives position
        // 2, quantized 0.5 and weight 0.4.
        int position = Math.min((int) (input * (values.length - 1)), values.length - 2);

        float quantized = position * step;
        float difference = input - quantized;

        float weight = difference / step;
        return MathUtils.lerp(values[position + 1], values[position], weight, values[position]);
    }
}
