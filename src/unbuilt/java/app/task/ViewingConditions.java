/*
 * Computes, once at class load, a single default set of color viewing parameters from the white
 * point, the RGB matrix and the luminance at L* 50, and exposes it as DEFAULT. The constructor
 * only stores the ten values it is given.
 */
package app.task;

import color.IntentUtils;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;

    public final float aw;

    public final float c;

    public final float fl;
    public final float flRoot;

    public final float n;

    public final float nbb;

    public final float ncb;
    public final float nc;
    /**
     * The array is kept by reference, so later writes to the passed array change this instance.
     */
    public final float[] rgbD;
    public final float z;

    static {
        float[] whitePoint = IntentUtils.whitePoint;
        float adaptingLuminance = (float) (IntentUtils.yFromLstar(50.0f) * 63.66197723675813d / 100.0d);
        float[][] matrix = IntentUtils.rgbMatrix;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];
        // The test compares two constants and is always true, so surround is always 0.69.
        float surround = 1.0f >= 0.9d ? 0.69f : 0.655f;
        // The degree of adaptation computed here is clamped to the range 0 to 1 just below.
        float degree = (1.0f - (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f) * 0.2777778f) * 1.0f;
        double degreeValue = degree;
        if (degreeValue > 1.0d) {
            degree = 1.0f;
        } else if (degreeValue < 0.0d) {
            degree = 0.0f;
        }
        // Each channel factor blends 100 over the white's channel with 1: at degree 1 it is 100 /
        // rW, at degree 0 it is 1.
        float[] rgbD = {100.0f / rW * degree + 1.0f - degree, 100.0f / gW * degree + 1.0f - degree, 100.0f / bW * degree + 1.0f - degree};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = 0.1f * k4F * k4F * (float) Math.cbrt(adaptingLuminance * 5.0d) + k4 * adaptingLuminance;
        float n = IntentUtils.yFromLstar(50.0f) / whitePoint[1];
        double nValue = n;
        float z = (float) Math.sqrt(nValue) + 1.48f;
        // The same nbb value is later passed for both nbb and ncb.
        float nbb = 0.725f / (float) Math.pow(nValue, 0.2d);
        float[] rgbAFactors = new float[3];
        rgbAFactors[0] = (float) Math.pow(rgbD[0] * fl * rW / 100.0d, 0.42d);
        rgbAFactors[1] = (float) Math.pow(rgbD[1] * fl * gW / 100.0d, 0.42d);
        rgbAFactors[2] = (float) Math.pow(rgbD[2] * fl * bW / 100.0d, 0.42d);
        float[] rgbA = {rgbAFactors[0] * 400.0f / (rgbAFactors[0] + 27.13f), rgbAFactors[1] * 400.0f / (rgbAFactors[1] + 27.13f), rgbAFactors[2] * 400.0f / (rgbAFactors[2] + 27.13f)};
        float base = rgbA[0] * 2.0f + rgbA[1];
        // aw weights the adapted white's channels by 2, 1 and 0.05 before scaling by nbb.
        float aw = (rgbA[2] * 0.05f + base) * nbb;
        // Arguments follow the constructor's order, so surround becomes c, nc is 1 and flRoot is
        // fl raised to 0.25.
        DEFAULT = new ViewingConditions(n, aw, nbb, nbb, surround, 1.0f, rgbD, fl, (float) Math.pow(fl, 0.25d), z);
    }

    public ViewingConditions(float n, float aw, float nbb, float ncb, float c, float nc, float[] rgbD, float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.c = c;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }
}
