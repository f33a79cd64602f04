/*
 * Rectangular progress bar that fills left-to-right when orientation is 1 and bottom-to-top
 * otherwise, over a translucent background. progress is kept in value units from 0 to maxProgress.
 * setProgress stores it and invalidates, while setAnimatedProgress runs a ValueAnimator that
 * reports to a ProgressUpdateListener. Each onDraw refreshes the optional percent text and value
 * listener, picks a threshold colour when custom colours are enabled, and sizes the fill from
 * progress / maxProgress.
 */
package com.ralsaren.totalcleaner.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import app.messenger.model.ProgressListener;

/*
* Atom view to display a rectangular progress bar which can have different orientations
* */

@SuppressWarnings("unused")
public class RectProgressView extends View {
    public static final int ZERO_INDEX = 0;
    public float viewWidth;
    public float viewHeight;

    public final Paint progressPaint;
    public final Paint backgroundPaint;
    /**
     * 1 draws horizontally; any other value draws vertically.
     */
    public int orientation = 1;
    public float progress = 0;
    public boolean overProgressBehavior = true;
    public float overProgressFactor = 1.2f; //overshoot factor of the target progress in the bounce animation
    public float cornerRadius = 5f;
    /**
     * While false, progressPaint keeps whatever colour was last set; setCustomColors turns it on.
     */
    public boolean customColorsEnabled = false;
    public float[] thresholds = {0.33f, 0.66f, 1.0f}; //fractions of maxProgress, ascending
    public int[] colors = {Color.GREEN, Color.YELLOW, Color.RED};
    public ProgressListener valueListener = null;
    public String unit = "%";
    public int colorOffset = 0;
    public TextView percentView; //display of value text
    public int maxProgress = 100;
    public int animationDuration = 1000;
    public RectF progressBounds;
    public RectF backgroundBounds;
    private ValueAnimator progressAnimator;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //Setup paint
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int transparentGrey = Color.parseColor("#55FFFFFF");
        backgroundPaint.setColor(transparentGrey);
        backgroundPaint.setStyle(Paint.Style.FILL);

        //initialise bounds to avoid re-init at each onDraw() call
        progressBounds = new RectF();
        backgroundBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (percentView != null) {
            // The value is truncated, so 42.7 with the default unit shows "42%".
            percentView.setText(String.format("%d%s", (int) progress, unit));
        }

        if (valueListener != null) {
            // Called on every draw, including each animation frame, with the truncated progress.
            valueListener.onItemClick((int) progress);
        }

        //Select color corresponding to current progress value
        if (customColorsEnabled) {
            int color = Color.GRAY;
            for (int i = 0; i < thresholds.length; i++) {
                // Thresholds are fractions scaled by maxProgress. With the defaults and a max of
                // 100, a progress of 50 fails 33 and matches 66, giving YELLOW. Values above
                // maxProgress stay GRAY.
                if (progress <= (thresholds[i]) * maxProgress) {
                    if (colorOffset + i >= 0 && colorOffset + i < colors.length)
                        color = colors[colorOffset + i];
                    else
                        color = colors[i];
                    break;
                }
            }
            progressPaint.setColor(color);
        }

        if (orientation == 1) { //left to right
            // For example, 25 of 100 in a 400 px wide view fills 0..100.
            float drawingOffset = progress / maxProgress * viewWidth;
            progressBounds.set(0, 0, drawingOffset, viewHeight);
        } else { //vertical: bottom to top
            // The top edge moves up as progress grows. 25 of 100 in a 200 px tall view gives a top
            // of 150, filling 150..200.
            float drawingOffset = (1 - progress / maxProgress) * viewHeight;
            progressBounds.set(0, drawingOffset, viewWidth, viewHeight);
        }
        canvas.drawRoundRect(backgroundBounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(progressBounds, cornerRadius, cornerRadius, progressPaint);
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        viewWidth = xNew;
        viewHeight = yNew;
        // The background always covers the whole view; only the progress rectangle is recomputed
        // per draw.
        backgroundBounds.set(0, 0, viewWidth, viewHeight);
    }

    public void setAnimatedProgress(float progress) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (overProgressBehavior) {
            // Always starts from 0, not the current value. The overshoot is clamped to
            // maxProgress, so a target of 90 peaks at 100 (108 clamped) and settles at 90.
            progressAnimator = ValueAnimator.ofFloat(0, Math.min(overProgressFactor * progress, maxProgress), progress);
        } else {
            progressAnimator = ValueAnimator.ofFloat(0, progress);
        }
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(RectProgressView.this, 0));
        progressAnimator.start();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    //GETTER & SETTER ---------------------------

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setColorOffset(int colorOffset) {
        this.colorOffset = colorOffset;
    }

    public void setCornerRadius(float cornerRadius) {
        // There is no invalidate, so the new radius appears at the next draw.
        this.cornerRadius = cornerRadius;
    }

    public void setCustomColors(float[] thresholds, int[] colors) {
        // The flag is raised before the length check, so mismatched arrays still enable colouring,
        // with the previous thresholds and colours.
        customColorsEnabled = true;
        if (thresholds.length != colors.length) {
            return; //bad arguments
        }
        this.thresholds = thresholds;
        this.colors = colors;
    }

    public void setMaxProgress(int maxProgress) {
        // There is no invalidate, and a running animation keeps its old clamp value.
        this.maxProgress = maxProgress;
    }

    public void setOverProgressBehavior(boolean overProgressBehavior) {
        this.overProgressBehavior = overProgressBehavior;
    }

    public void setPercentView(TextView view) {
        percentView = view;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        // Disabling threshold colours keeps onDraw from overwriting this fixed colour.
        customColorsEnabled = false;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValListener(ProgressListener listener) {
        valueListener = listener;
    }
}
