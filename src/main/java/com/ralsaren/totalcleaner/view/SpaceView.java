/*
 * Draws lines that fly outward from the view's center, with an optional bitmap centered on top.
 * Three infinitely repeating linear animators are started on attach and cancelled on detach. They
 * drive length, translate and scale through setters that ObjectAnimator finds by name, and each
 * setter invalidates the view. Each onDraw adds new lines, moves every line outward, respawns
 * lines near the edges through resetLine, and sets the zoom matrix for the next frame.
 */
package com.ralsaren.totalcleaner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class SpaceView extends View {

    public int lineWidth = 3;
    public int backgroundColor = Color.rgb(1, 24, 50);
    public int lineColor = Color.rgb(231, 238, 246);
    public float length, translate, scale, shrink;
    /**
     * Largest offset, in pixels on each axis, at which resetLine places a line's start point from
     * the center.
     */
    public float spread = 20;

    public AnimatorSet scaleAnimator;
    public AnimatorSet translateAnimator;
    public AnimatorSet lengthAnimator;
    public int animationDuration = 1600;

    public int maxLines = 300;
    /**
     * Four floats per line (start x, start y, end x, end y), the layout canvas.drawLines expects;
     * lineLengths holds each start point's distance from the center.
     */
    public float[] linePoints;
    public float[] lineLengths;
    /**
     * Index of the newest placed line; -1 means none yet, and onDraw raises it by three per frame
     * until it reaches maxLines - 1.
     */
    public int lineCount;

    public float centerY;
    public float centerX;

    public Random random;
    public Bitmap bitmap;
    public Matrix bitmapMatrix;
    public Matrix scaleMatrix;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public AnimatorSet shrinkAnimator;

    public SpaceView(Context context) {
        this(context, null);
    }

    public SpaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);


        scaleMatrix = new Matrix();
        scaleAnimator = createLoopAnimator(animationDuration, "scale", 1.0F, 1.05F, 1.4F);
        translateAnimator = createLoopAnimator(animationDuration, "translate", 1.0F, 3.0F);
        // Keyframes are evenly spaced over each cycle, so length holds at 1 for the first third,
        // climbs to 5, then rushes to 50 in the last third before snapping back.
        lengthAnimator = createLoopAnimator(animationDuration, "length", 1.0F, 1.0F, 5.0F, 50.0F);

        random = new Random();
        linePoints = new float[4 * maxLines];
        lineLengths = new float[maxLines];
        lineCount = -1;
        invalidate();
    }

    // Places the line at a random offset around the center, pointing away from it
    public final void resetLine(int lineIndex) {
        // Each axis gets a random sign and a magnitude below spread, and the end continues along
        // the same ray by length / spread of that offset. Example: spread 20, offsets (6, 8) and
        // length 5 give a start distance of 10 and an end 1.5 and 2 pixels further out.
        int x1Sign = random.nextBoolean() ? -1 : 1, y1Sign = random.nextBoolean() ? -1 : 1;
        float x1s = random.nextFloat() * x1Sign * spread, y1s = random.nextFloat() * y1Sign * spread;
        float diff = (float) Math.sqrt(x1s * x1s + y1s * y1s);
        lineLengths[lineIndex] = diff;
        lineIndex *= 4;
        linePoints[lineIndex] = centerX + x1s;
        linePoints[lineIndex + 1] = centerY + y1s;
        linePoints[lineIndex + 2] = (x1s) * (length / spread) + linePoints[lineIndex];
        linePoints[lineIndex + 3] = y1s * (length / spread) + linePoints[lineIndex + 1];
    }

    public final AnimatorSet createLoopAnimator(int duration, String property, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, property, values);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        return animatorSet;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scaleAnimator.start();
        translateAnimator.start();
        lengthAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
        }
        if (lengthAnimator != null) {
            lengthAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        // Applies the zoom computed at the end of the previous frame; setMatrix replaces the
        // canvas matrix rather than adding to it.
        canvas.setMatrix(scaleMatrix);

        // At lineCount 296 the last batch fills indices 297 to 299, after which this condition
        // stays false.
        if (lineCount < maxLines - 3) {
            resetLine(++lineCount);
            resetLine(++lineCount);
            resetLine(++lineCount);
        }

        for (int i = 0, l = lineCount; i < l; i++) {
            int j = i * 4;
            float xb1 = linePoints[j] - centerX, yb1 = linePoints[j + 1] - centerY;
            // Respawns a line once its start comes within translate pixels of any edge; with width
            // 1080 and translate 2, that is x below 2 or above 1078.
            if (linePoints[j] < translate || xb1 + translate > centerX || linePoints[j + 1] < translate || yb1 + translate > centerY) {
                resetLine(i);
            } else {
                // The start moves out by x1 and the end sits length beyond it; dividing by
                // lineLengths turns those distances into factors on the center offset. Example:
                // distance 10, translate 2, length 5 give x1 7, the start at 17 and the end at 22.
                float x1 = translate + length, x2 = length + x1;
                float b1 = x1 / lineLengths[i], b2 = x2 / lineLengths[i];
                linePoints[j] = xb1 * (1 + b1) + centerX;
                linePoints[j + 1] = yb1 * (1 + b1) + centerY;
                linePoints[j + 2] = xb1 * (1 + b2) + centerX;
                linePoints[j + 3] = yb1 * (1 + b2) + centerY;
                lineLengths[i] += x1;
            }
        }
        canvas.drawLines(linePoints, paint);
        // Zooms about the center by the animated scale; it takes effect on the next onDraw.
        scaleMatrix.setScale(scale, scale, centerX, centerY);

        // bitmapMatrix stays null until setBitmap, so no bitmap is drawn before then; the bitmap
        // is centered, then scaled about the center by shrink.
        if (bitmapMatrix != null) {
            bitmapMatrix.setTranslate(centerX - bitmap.getWidth() / 2.0f, centerY - bitmap.getHeight() / 2.0f);
            bitmapMatrix.postScale(shrink, shrink, centerX, centerY);
            canvas.drawBitmap(bitmap, bitmapMatrix, null);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerY = h / 2.0f;
        centerX = w / 2.0f;
    }

    /**
     * Only later setBitmap calls read this value; the three loop animators keep the duration they
     * were built with.
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setLength(float length) {
        this.length = length;
        invalidate();
    }

    public void setTranslate(float translate) {
        this.translate = translate;
        invalidate();
    }

    public void setShrink(float shrink) {
        this.shrink = shrink;
        invalidate();
    }

    /**
     * Builds a one-shot linear animator taking shrink from 1 to 0 over animationDuration and
     * stores it in shrinkAnimator without starting it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapMatrix = new Matrix();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "shrink", 1F, 0F);
        objectAnimator.setDuration(animationDuration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        shrinkAnimator = animatorSet;
    }
}
