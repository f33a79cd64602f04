/*
 * Shows progress as a waving water fill inside a rounded rectangle. updateWaveShader paints two
 * phase-shifted sine waves, filled downward, into a bitmap once the view has a measured size and
 * whenever setProgressValue recolors it. That bitmap becomes a horizontally repeating shader.
 * onDraw only positions the shader: an endless one-second animator sweeps waveShiftRatio for the
 * horizontal motion, and each setProgressValue call animates waterLevelRatio toward progress / 100
 * for the level.
 */
package com.ralsaren.totalcleaner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

/**
 * This WaveLoadingView is the waving progress bar
 */
public class WaveLoadingView extends View {
    public static final int DEFAULT_WAVE_COLOR = Color.parseColor("#40e212");
    public Context context;
    public Bitmap waveBitmap = null;
    public Canvas waveCanvas = new Canvas();
    public BitmapShader waveShader;
    public Paint paint;
    public Matrix shaderMatrix;
    public int waveColor;

    // horizontal offset ratio of wave
    public float waveShiftRatio = 0.0f;
    // vertical progress ratio
    public float waterLevelRatio = 1.0f;
    // vertical scale of the wave
    public float amplitude;
    // vertical center of the bitmap
    public float pivotY;

    public int width, height;

    public int cornerRadius;
    public int progressValue = 50;

    public ObjectAnimator waveShiftAnimator;
    public AnimatorSet animatorSet;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        shaderMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        // define the wave shift animation
        waveShiftAnimator = ObjectAnimator.ofFloat(this, "waveShiftRatio", 0f, 1f);
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnimator.setDuration(1000);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());

        // define the combination animation
        animatorSet = new AnimatorSet();
        animatorSet.play(waveShiftAnimator);

        waveColor = WaveLoadingView.DEFAULT_WAVE_COLOR;

        // Vertical squash applied to the wave bitmap in onDraw, so the drawn wave is about a tenth
        // of the height painted in the bitmap.
        amplitude = 0.099999994f;

        cornerRadius = 27;

        progressValue = 50;
        setProgressValue(50);
    }

    /**
     * Sets the duration of the wave shift animation
     *
     * @param duration the duration of the animation in milliseconds
     */
    public void setAnimDuration(long duration) {
        waveShiftAnimator.setDuration(duration);
    }


    /**
     * @return the current progress
     */
    public int getProgressValue() {
        return progressValue;
    }

    /**
     * Change the progress of water level
     *
     * @param progress int representing progress, 100 is a full level.
     */
    public void setProgressValue(int progress) {
        this.progressValue = progress;

        // Maps 0..100 to a color. Below 51, red stays 250 and green rises by 5 per step: 0 gives
        // 250,0 and 50 gives 250,250. From 51, green stays 250 and red falls, so 100 gives 5,250.
        // Alpha is always 70.
        int transition = progress % 51;
        int wave = progress / 51;

        int r = 250 - transition * wave * 5;
        int g = 250 - (1 - wave) * (50 - progress) * 5;
        int b = 6;
        int alpha = 70;
        setWaveColor(Color.argb(alpha, r, g, b));

        // Starts from the level currently reached, so a call made while a level animation is still
        // running continues from its midpoint.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(this, "waterLevelRatio", waterLevelRatio, progressValue / 100f);
        waterLevelAnim.setDuration(1000);
        waterLevelAnim.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSetProgress = new AnimatorSet();
        animatorSetProgress.play(waterLevelAnim);
        animatorSetProgress.start();
    }

    @Keep
    public void setWaterLevelRatio(float ratio) {
        if (waterLevelRatio != ratio) {
            waterLevelRatio = ratio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    @Keep
    public void setWaveShiftRatio(float ratio) {
        if (waveShiftRatio != ratio) {
            waveShiftRatio = ratio;
            invalidate();
        }
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }


    /**
     * The color is baked into the wave bitmap, so the bitmap must be repainted; changing the paint
     * alone would not show it.
     */
    private void setWaveColor(int color) {
        this.waveColor = color;
        updateWaveShader();
        invalidate();
    }

    public int getWaveColor() {
        return waveColor;
    }

    @Override
    public void onAttachedToWindow() {
        //start all animations
        if (animatorSet != null) {
            animatorSet.start();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (waveShader != null) {
            // Restores the shader if an earlier frame without one cleared it.
            if (paint.getShader() == null) {
                paint.setShader(waveShader);
            }
            // Squashes the bitmap vertically about its middle. With CLAMP vertical tiling, the
            // transparent top row extends upward and the filled bottom row extends downward,
            // leaving the wave edge with water below.
            shaderMatrix.setScale(1f, amplitude, 0, pivotY);
            // Shifting one full width per animator cycle loops seamlessly because the sine spans
            // exactly one period per width. The vertical term puts the wave's center line at (1 -
            // waterLevelRatio) * height: with height 200, ratio 0.8 moves it up 60 to y = 40.
            shaderMatrix.postTranslate(
                    waveShiftRatio * width,
                    (0.5f - waterLevelRatio) * height);
            waveShader.setLocalMatrix(shaderMatrix);

            RectF borderRect = bounds;
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, paint);
        } else {
            paint.setShader(null);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the width
        int measureWidth;
        int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // EXACTLY and AT_MOST both take the offered size; UNSPECIFIED falls back to the size from
        // the last onSizeChanged, which is 0 before any.
        if (measureWidthMode == MeasureSpec.EXACTLY || measureWidthMode == MeasureSpec.AT_MOST) {
            measureWidth = measureWidthSize;
        } else {
            measureWidth = width;
        }
        // Measure the height
        int measureHeight;
        int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (measureHeightMode == MeasureSpec.EXACTLY || measureHeightMode == MeasureSpec.AT_MOST) {
            measureHeight = measureHeightSize;
        } else {
            measureHeight = height;
        }
        // The measured height is always 2 pixels more than the chosen height, even under EXACTLY.
        int viewHeight = measureHeight + 2;
        setMeasuredDimension(measureWidth, viewHeight);
    }

    public RectF bounds = new RectF();


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // updateWaveShader reads getMeasuredWidth and getMeasuredHeight, not w and h.
        updateWaveShader();
        bounds.set(0, 0, w, h);
    }

    /**
     * Updates the wave Shader
     */
    public final void updateWaveShader() {
        // Nothing is measured yet during the constructor, so the call from setProgressValue skips
        // here and no shader exists until onSizeChanged.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0 && height > 0) {
            // One full sine period per bitmap width, with a peak offset of 20% of the height
            // around the middle.
            double defaultAngularFrequency = 2.0f * Math.PI / width;
            float defaultAmplitude = height * 0.2f;
            pivotY = height * 0.5f;

                waveBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                waveCanvas.setBitmap(waveBitmap);
                waveShader = new BitmapShader(waveBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                paint.setShader(waveShader);

           Paint wavePaint = new Paint();
            wavePaint.setStrokeWidth(2);
            wavePaint.setAntiAlias(true);

            // Draw default waves into the bitmap
            // y=Asin(wx)+h
            final int endX = width + 1;
            final int endY = height + 1;

            float[] waveY = new float[endX];

            // The back wave uses 30% of the wave color's alpha, which is 21 with the alpha 70 set
            // by setProgressValue; each column draws a line from the wave down past the bottom
            // edge.
            wavePaint.setColor(Color.argb(Math.round(0.3f * Color.alpha(waveColor)), Color.red(waveColor), Color.green(waveColor), Color.blue(waveColor)));
            for (int beginX = 0; beginX < endX; beginX++) {
                double wx = beginX * defaultAngularFrequency;
                float beginY = (float) (pivotY + defaultAmplitude * Math.sin(wx));
                waveCanvas.drawLine(beginX, beginY, beginX, endY, wavePaint);

                waveY[beginX] = beginY;
            }

            wavePaint.setColor(waveColor);
            // The front wave reads waveY a quarter width ahead, a 90 degree phase shift. The
            // modulo wraps within the width + 1 samples, so width 400 makes column 350 read sample
            // 49.
            final int wave2Shift = width / 4;
            for (int beginX = 0; beginX < endX; beginX++) {
                waveCanvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
            }
        }
    }

}
