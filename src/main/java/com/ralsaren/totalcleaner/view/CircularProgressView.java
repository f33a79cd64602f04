/*
 * Custom view that draws a circular progress arc over a background ring, with an optional filled
 * disc behind them. Progress is stored in degrees: setProgress and setAnimatedProgress map a value
 * in 0..maxProgress onto 0..maxSweepAngle, and the animated path runs a ValueAnimator that reports
 * to a CircularProgressUpdateListener. onSizeChanged and the stroke and offset setters compute
 * inset ovals for both arcs. Each onDraw draws them, refreshes the optional percent TextView and
 * picks the progress colour from progressThresholds.
 */
package com.ralsaren.totalcleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/*
* Atom view to display a circular progress bar with custom arc width, shape and bg
* */

public class CircularProgressView extends View {
    public static final int ZERO_INDEX = 0;

    public final Paint progressPaint;
    public final Paint bkgrPaint;
    public float progress = 0f;    //current progress degree
    public float targetProgress;   //target progress degree, after animation
    public float maxSweepAngle = 360; //total 360 deg
    public int strokeWidth = 10;
    public int bkgrStrokeWidth = 10;
    public boolean roundedCorners = true;
    public boolean hasBackground = false;

    //ON: animation overshoots the target progress and bounces back at the end
    public boolean overProgressBehavior = true;
    public float overProgressFactor = 1.4f; //overshoot factor of the target progress in the bounce animation

    /**
     * -1 means no extra offset: the progress oval then gets the same inset as the background oval,
     * half the background stroke width.
     */
    public float progressOvalOffset = -1;
    public RectF backgroundBounds = new RectF();
    public RectF progressBounds = new RectF();

    //Params should be written always in ascending orders
    public int[] progressThresholds = {120, 240, 360};
    /**
     * Indexed by threshold position, so it must be at least as long as progressThresholds;
     * setProgressCustomColors enforces equal lengths.
     */
    public int[] progressColors = {Color.GREEN, Color.YELLOW, Color.RED};

    //index value to shift color selection
    public int colorOffset = 0;

    public final Paint backgroundPaint;

    public int maxProgress = 100;
    public long animationDuration = 1000;
    public int startAngle = 90;
    private ValueAnimator progressAnimator;

    public TextView percentView; //display of value text

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //Setup paint
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.LTGRAY);
        progressPaint.setStrokeWidth(strokeWidth);
        // The cap is chosen from roundedCorners as it stands at construction, which is true by
        // default.
        progressPaint.setStrokeCap((roundedCorners) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        progressPaint.setStyle(Paint.Style.STROKE);

        bkgrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bkgrPaint.setColor(Color.LTGRAY);
        bkgrPaint.setStrokeWidth(bkgrStrokeWidth);
        bkgrPaint.setStrokeCap((roundedCorners) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        bkgrPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.TRANSPARENT);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Initialised in the constructor; its text size is set in onSizeChanged from the view's
     * smaller side.
     */
    public final Paint textPaint;

    /**
     * Get the color that corresponds to the current progress
     */
    public int getResultColor() {
        // Uses targetProgress, the end value of the last animated call, not the drawn progress.
        // The first threshold at or above it wins, and that index is shifted by colorOffset.
        // Example with the defaults: a target of 200 fails 120 and matches 240, giving index 1;
        // with colorOffset 1 that becomes index 2, RED. An offset that pushes the index out of
        // range falls back to the unshifted index.
        for (int i = 0; i < progressThresholds.length; i++) {
            if (targetProgress <= progressThresholds[i]) {
                if (colorOffset + i >= 0 && colorOffset +i < progressColors.length)
                    return progressColors[colorOffset + i];
                else
                    return progressColors[i];
            }
        }
        // Reached only when the target exceeds the last threshold, for example above 360 with the
        // defaults.
        return Color.GRAY; //no threshold matched
    }

    public void setUnit(String unit) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // backgroundPaint keeps the default FILL style, so a 360-degree sweep paints a solid disc
        // inside the background oval.
        if (hasBackground)
            canvas.drawArc(backgroundBounds, 0, 360, false, backgroundPaint);
        // The ring spans maxSweepAngle starting at startAngle. The progress arc is drawn over it
        // with the same start angle.
        canvas.drawArc(backgroundBounds, startAngle, maxSweepAngle, false, bkgrPaint);
        // progressPaint's colour was picked at the end of the previous onDraw, because
        // setProgressColorWithValue runs after drawing, so a colour change appears one frame late.
        canvas.drawArc(progressBounds, startAngle, progress, false, progressPaint);
        if (percentView != null) {
            // Converts degrees back to the value scale, truncating. With maxProgress 100 and
            // maxSweepAngle 360, a progress of 180 shows "50".
            percentView.setText(String.valueOf((int) (progress * maxProgress / maxSweepAngle)));
        }
        //Select color corresponding to current progress value
        setProgressColorWithValue();
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // All drawing uses a square of the smaller side anchored at the top-left corner.
        int dim = Math.min(getWidth(), getHeight());

        float radius = dim;
        float height = textPaint.descent() - textPaint.ascent();
        // The text size is the square side divided by 3.5; for example, 350 px gives 100 px.
        textPaint.setTextSize(radius / 3.5f);

        // Strokes are centred on the oval edge, so insetting by half the stroke keeps the ring
        // inside the view. A 10 px stroke in a 200 px square gives an oval from 5 to 195.
        float delta = bkgrStrokeWidth / 2f;
        backgroundBounds.set(delta, delta, dim - delta, dim - delta);

        if (progressOvalOffset != -1) {
            // With an offset, the progress ring sits inside the background ring. A background of
            // 10, a stroke of 10 and an offset of 2 give an inset of 10 + 5 + 2 = 17.
            delta = bkgrStrokeWidth + strokeWidth / 2f + progressOvalOffset;
        }

        progressBounds.set(delta, delta, dim - delta, dim - delta);
        invalidate();
    }

    public void setAnimatedProgress(int newProgress) {
        // Float division because maxSweepAngle is a float: 360 / 100 * 25 = 90 degrees.
        targetProgress = maxSweepAngle / maxProgress * newProgress;
        if (progressAnimator != null) {
            // Cancelling the previous animator keeps two animators from competing. The new one
            // starts from the currently drawn progress.
            progressAnimator.cancel();
        }
        // With overshoot, the keyframes are current, then factor × target clamped to
        // maxSweepAngle, then target. A target of 180 peaks at 252 and settles at 180; a target of
        // 300 peaks at 360 (420 clamped).
        if (overProgressBehavior)
            progressAnimator = ValueAnimator.ofFloat(progress, Math.min(overProgressFactor * targetProgress, maxSweepAngle), targetProgress);
        else
            progressAnimator = ValueAnimator.ofFloat(progress, targetProgress);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(new CircularProgressUpdateListener(this));
        progressAnimator.start();
    }

    /**
     * Same lookup as getResultColor, but on the drawn progress. It leaves the colour GRAY when
     * progress is above every threshold.
     */
    private void setProgressColorWithValue() {
        int color = Color.GRAY;
        for (int i = 0; i < progressThresholds.length; i++) {
            if (progress <= progressThresholds[i]) {
                if (colorOffset + i >= 0 && colorOffset + i < progressColors.length)
                    color = progressColors[colorOffset + i];
                else
                    color = progressColors[i];
                break;
            }
        }
        progressPaint.setColor(color);
    }

    //GETTER & SETTER ---------------------------

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    public void setBackgroundColor(int color) {
        hasBackground = true;
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * The rotation pivots on the background oval's current centre, which is (0,0) until the first
     * onSizeChanged. The shader colours only the ring, not the filled disc.
     */
    public void setBackgroundShader(Shader shader, int rotationDegree) {
        Matrix shaderMatrix = new Matrix();
        shaderMatrix.postRotate(rotationDegree, backgroundBounds.centerX(), backgroundBounds.centerY());
        shader.setLocalMatrix(shaderMatrix);
        bkgrPaint.setShader(shader);
        invalidate();
    }

    /**
     * Only the background oval is recomputed. progressBounds keeps its inset from the old width
     * until onSizeChanged or another bounds setter runs.
     */
    public void setBkgrStrokeWidth(int bkgrStrokeWidth) {
        this.bkgrStrokeWidth = bkgrStrokeWidth;
        bkgrPaint.setStrokeWidth(bkgrStrokeWidth);

        int dim = Math.min(getWidth(), getHeight());
        float delta = this.bkgrStrokeWidth / 2f;

        backgroundBounds.set(delta, delta, dim - delta, dim - delta);
        invalidate();
    }

    public void setCircleBackgroundColor(int color) {
        bkgrPaint.setColor(color);
        invalidate();
    }

    public void setColorOffset(int offset) {
        colorOffset = offset;
    }

    /**
     * Progress already stored in degrees is not rescaled to the new sweep.
     */
    public void setMaxSweepAngle(int maxDeg) {
        maxSweepAngle = maxDeg;
        invalidate();
    }

    public void setOverProgressBehavior(boolean overProgressBehavior) {
        this.overProgressBehavior = overProgressBehavior;
    }

    public void setPercentView(TextView view) {
        percentView = view;
    }

    public void setProgress(int newProgress) {
        // Uses the same mapping as setAnimatedProgress but leaves targetProgress unchanged, so
        // getResultColor still reflects the last animated target.
        progress = maxSweepAngle / maxProgress * newProgress;
        invalidate();
    }

    public void setProgressCustomColors(int[] thresholds, int[] colors) {
        // Mismatched arrays are ignored silently. The previous thresholds and colours stay in
        // place.
        if (thresholds.length != colors.length) {
            return;  //bad arguments
        }
        progressThresholds = thresholds;
        progressColors = colors;
    }

    public void setStrokeWidth(int width, boolean linked) {
        strokeWidth = width;
        progressPaint.setStrokeWidth(strokeWidth);

        //bkgr is drawn with center circle pos => offset by half the stroke width so exterior lines are aligned
        int dim = Math.min(getWidth(), getHeight());
        float delta = strokeWidth / 2f;
        // When linked, the background ring takes the same width and its oval is re-inset by half
        // of it.
        if (linked) {
            bkgrStrokeWidth = strokeWidth;
            bkgrPaint.setStrokeWidth(bkgrStrokeWidth);
            backgroundBounds.set(delta, delta, dim - delta, dim - delta);
        }

        //progress is drawn with center circle pos => offset value add progressStroke width / 2 + bkgrStroke width
        if (progressOvalOffset != -1)
            delta = strokeWidth / 2f + bkgrStrokeWidth + progressOvalOffset;
        // Without an offset, the progress oval is inset by half the progress stroke; for example,
        // a width of 20 gives an inset of 10.
        progressBounds.set(delta, delta, dim - delta, dim - delta);
        invalidate();
    }

    /**
     * Setting -1 restores the default inset (half the background stroke); any other value places
     * the progress oval inside the ring by that many pixels.
     */
    public void setProgressOvalOffsetFromBkg(float progressOvalOffset) {
        this.progressOvalOffset = progressOvalOffset;
        int dim = Math.min(getWidth(), getHeight());
        float delta = 0;
        if (this.progressOvalOffset == -1)
            delta = bkgrStrokeWidth / 2f;
        else
            delta = this.progressOvalOffset + (strokeWidth / 2f + bkgrStrokeWidth);
        progressBounds.set(delta, delta, dim - delta, dim - delta);
        invalidate();
    }

    public void setProgressShader(Shader shader, int rotationDegree) {
        Matrix shaderMatrix = new Matrix();
        // Same pivot rule as setBackgroundShader, based on the background oval's centre.
        shaderMatrix.postRotate(rotationDegree, backgroundBounds.centerX(), backgroundBounds.centerY());
        shader.setLocalMatrix(shaderMatrix);
        progressPaint.setShader(shader);
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        // Only progressPaint's cap is updated; bkgrPaint keeps the cap chosen at construction.
        progressPaint.setStrokeCap((roundedCorners) ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        // Canvas angles are in degrees, clockwise from three o'clock, so the default of 90 starts
        // the arc at the bottom.
        this.startAngle = startAngle;
        invalidate();
    }
}
