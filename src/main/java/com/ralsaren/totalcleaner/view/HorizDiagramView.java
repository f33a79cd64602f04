/*
 * Horizontal stacked bar that shows each series' share of the summed values over a translucent
 * rounded track. Series live in an ArrayMap keyed by name. setSize updates a series' value and
 * invalidates. onDraw sums the values and draws nested rounded bars, starting from the last entry
 * at full width, so each later bar covers the left part of the one before. setAnimatedProgress
 * runs a ValueAnimator reporting to an AnimationUpdateListener, while setProgress only
 * invalidates.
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

import b3.AnimationUpdateListener;

import androidx.collection.ArrayMap;

/*
* Atom view for drawing horizontal diagram
* Series is a map <String, series> with key being the value type and the series holding the measurement and its paint
*/
public class HorizDiagramView extends View {

    public float width;
    public float height;

    public boolean animated = true;
    /**
     * Used for both the track and every segment, so each nested bar has rounded ends.
     */
    public float cornerRadius = 20f;
    public ArrayMap<String, DiagramSeries> series = new ArrayMap<>();
    public int animationDuration = 1000;
    public final Paint trackPaint;
    public RectF drawingBounds;
    public RectF trackBounds;


    public HorizDiagramView(Context context) {
        this(context, null);
    }

    public HorizDiagramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //Setup paint
        Paint segmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentPaint.setColor(Color.WHITE);
        segmentPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int transparentGrey = Color.parseColor("#55FFFFFF");
        trackPaint.setColor(transparentGrey);
        trackPaint.setStyle(Paint.Style.FILL);

        //initialise bounds to avoid re-init at each onDraw() call
        drawingBounds = new RectF();
        trackBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the background
        canvas.drawRoundRect(trackBounds, cornerRadius, cornerRadius, trackPaint);

        // calculate total size
        long sum = 0;
        // The total is summed as a long, and null entries are skipped. A zero sum draws only the
        // track.
        for (int i = 0; i < series.size(); i++) {
            DiagramSeries serie = series.valueAt(i);
            if (serie != null)
                sum += serie.value;
        }

        //draw each element
        if (sum > 0) {
            // Each bar spans 0..currentSize, and then currentSize shrinks by that series' share.
            // Example with width 300, index 0 = 1 and index 1 = 2: index 1 draws 0..300, then
            // index 0 draws 0..100, leaving index 1 visible from 100 to 300.
            float currentSize = width;
            //start with greater first so path lies behind shorter ones
            for (int i = series.size() - 1; i >= 0; i--) {
                DiagramSeries serie = series.valueAt(i);
                if (serie != null) {
                    drawingBounds.set(0, 0, currentSize, height);
                    // Casting to double avoids integer division of the two longs.
                    currentSize = currentSize - (float) ((double) serie.value / (double) sum * width);
                    canvas.drawRoundRect(drawingBounds, cornerRadius, cornerRadius, serie.paint);
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // width and height stay 0 until the first layout, so earlier draws produce empty bars.
        width = xNew;
        height = yNew;
        trackBounds.set(0, 0, width, height);
    }

    public void setAnimatedProgress(float progress) {
        ValueAnimator progressAnimator;
        if (animated) {
            // The repeated 0 keyframe holds the value at zero until the interpolated fraction
            // reaches one half, and only then rises to the target.
            progressAnimator = ValueAnimator.ofFloat(0, 0, progress);
        } else {
            progressAnimator = ValueAnimator.ofFloat(0, progress);
        }
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.setDuration(animationDuration);
        progressAnimator.addUpdateListener(new AnimationUpdateListener(HorizDiagramView.this, 1));
        progressAnimator.start();
    }

    // getter & setter

    public void setColorOffset(int colorOffset) {
        //colors offset not implemented
    }

    public void setProgress(float progress) {
        invalidate();
    }

    public void setSize(String series, long size) {
        // An unknown series name is ignored, but the view is still invalidated.
        DiagramSeries serie = this.series.getOrDefault(series, null);
        if (serie != null)
            serie.value = size;
        invalidate();
    }

    public static class DiagramSeries {
        public Paint paint;
        public long value;

        /**
         * name is not stored. value starts at 0 until setSize assigns it.
         */
        public DiagramSeries(String name, int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
        }
    }
}
