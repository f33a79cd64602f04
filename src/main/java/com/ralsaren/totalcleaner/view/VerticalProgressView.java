/*
 * Draws a vertical bar that fills upward from the bottom edge in proportion to progress over
 * maxProgress, colored by the threshold band the current value falls in. setProgress starts a
 * ValueAnimator that writes each frame's value into progress and calls invalidate, so onDraw runs
 * once per animation frame. onDraw also pushes the whole-number value to an optional TextView,
 * with the unit appended, and to an optional ProgressListener. The bar has no extent until
 * onSizeChanged has stored nonzero viewWidth and viewHeight.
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

public class VerticalProgressView extends View {

    //===========================================================================================================
    // Fields
    //===========================================================================================================

    // View size
    public float viewWidth;
    /**
     * Cached by onSizeChanged and read by onDraw; both stay 0 until the first layout.
     */
    public float viewHeight;
    
    // Processes and interfaces
    public TextView percentView;
    
    // Painting
    public final Paint paint;
    /**
     * Current animated value in the same units as maxProgress, not a fraction; only the animator
     * in setProgress writes it.
     */
    public float progress = 0;
    public RectF rect;
    public boolean overProgress = true;
    /**
     * Peak factor for the overshoot animation: a target of 50 rises to 70 before settling back to
     * 50.
     */
    public float overProgressMultiplier = 1.4f;
    public float cornerRadius = 5;
    /**
     * Fractions of maxProgress paired by index with colors; they must be ascending because onDraw
     * takes the first band whose limit is not below progress.
     */
    public float[] thresholds = new float[]{.33f, .66f, 1f};
    public int[] colors = new int[]{Color.GREEN, Color.YELLOW, Color.RED};
    /**
     * Shifts the index into colors for every band, e.g. 1 draws band 0 with the second color.
     */
    public int colorOffset = 0;
    public ProgressListener valListener = null;

    // Other configurations
    public String unit = "%";

    // Progress parameters
    public int maxProgress = 100;
    /**
     * Milliseconds, passed to ValueAnimator.setDuration on each setProgress call.
     */
    public int animationDuration = 1000;
    
    //===========================================================================================================
    // Initializations and Life Cycle Methods
    //===========================================================================================================

    public VerticalProgressView(Context context){
        this(context, null);
    }
    public VerticalProgressView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public VerticalProgressView(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);
        // The initial red is replaced on every onDraw by the band color.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    //===========================================================================================================
    // Overrides
    //===========================================================================================================

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Percent
        if(percentView != null){
            // The cast truncates, so 66.9 shows as "66%".
            percentView.setText(String.format("%d%s", (int)progress, unit));
        }
        if(valListener != null){
            // Fires on every drawn frame, so a listener sees each truncated intermediate value,
            // not just the final one.
            valListener.onItemClick((int)progress);
        }
        // Color
        int color = Color.GRAY;
        // With maxProgress 100 and progress 50, the limit 33 fails and 66 matches at i = 1, giving
        // yellow with offset 0 or red with offset 1; a value above every limit keeps gray.
        for (int i = 0; i < thresholds.length; i++){
            if(progress <= thresholds[i] * maxProgress){
                // A shifted index outside colors falls back to band i's own color, e.g. offset 1
                // at i = 2 gives index 3, so colors[2] is used.
                if (i + colorOffset >= 0 && i + colorOffset < colors.length) {
                    color = colors[i + colorOffset];
                }
                else{
                    color = colors[i];
                }
                break;
            }
        }
        paint.setColor(color);
        // Drawing
        float progressPercent = progress / maxProgress;
        // With viewHeight 200 and progress 25 of 100, top is 150 and the bar covers the bottom 50
        // pixels; progress 0 gives top equal to bottom, so nothing is filled.
        float top = viewHeight * (1 - progressPercent);
        float bottom = viewHeight;
        float left = 0;
        float right = viewWidth;
        rect.set(left, top, right, bottom);
        // All four corners are rounded, including the moving top edge.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
    }
    
    //===========================================================================================================
    // Setters
    //===========================================================================================================
    
    public void setPercentView(TextView percentView) {
        this.percentView = percentView;
    }
    
    public void setMaxProgress(int maxProgress){
        this.maxProgress = maxProgress;
    }
    
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }
    
    public void setOverProgressBehavior(boolean overProgress){
        this.overProgress = overProgress;
    }
    
    public void setValListener(ProgressListener valListener) {
        this.valListener = valListener;
    }
    
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }
    
    public void setColorOffset(int colorOffset) {
        this.colorOffset = colorOffset;
    }
    
    public void setCustomColors(float[] thresholds, int[] colors) {
        // Mismatched lengths are ignored and the previous arrays stay; matching arrays are stored
        // by reference, so later changes by the caller affect drawing.
        if(thresholds.length != colors.length) return;
        this.thresholds = thresholds;
        this.colors = colors;
    }
    
    public void setUnit(String unit) {
        this.unit = unit;
    }
    
    //===========================================================================================================
    // Methods
    //===========================================================================================================
    
    public void setProgress(float progress){
        ValueAnimator va;
        // Each call restarts from 0 rather than the current value; the peak is the multiplied
        // target capped at maxProgress, e.g. target 80 gives 1.4 × 80 = 112, capped to 100, then
        // settles at 80.
        if(overProgress){
            // Overshoot past the target (capped at the maximum) before settling
            va = ValueAnimator.ofFloat(
                    0,
                    overProgressMultiplier * progress > maxProgress ? maxProgress : overProgressMultiplier * progress,
                    progress);
        }
        else{
            va = ValueAnimator.ofFloat(0, progress);
        }
        // The deceleration spans the whole keyframe path, so most of the motion happens early,
        // during the rise.
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(animationDuration);
        va.addUpdateListener(animation -> {
            //Synchronized with percent view
            this.progress = (float)animation.getAnimatedValue();
            invalidate();
        });
        va.start();
    }
}
