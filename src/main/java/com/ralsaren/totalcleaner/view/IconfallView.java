package com.ralsaren.totalcleaner.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import app.utils.CommonUtils;

import com.ralsaren.totalcleaner.AppEntry;

import task.ChainTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
* Atom View for the icon falling animation
* */

public class IconfallView extends View {

    public int viewWidth;
    public int viewHeight;

    public final int minSize = CommonUtils.dipToPixels(20); // min px size of falling icons ==> on x and y axis
    public final int maxSize = CommonUtils.dipToPixels(62); // max px size of falling icons ==> on x and y axis
    /**
     * E.g. 20dp to 62dp gives a 42dp range, converted to pixels.
     */
    public final int sizeRange = maxSize - minSize; // max - min

    /**
     * Lane index for each element, cycling every 4. Elements 0 to 3 go to lanes 1, 3, 2 and 0.
     */
    public int[] lanePattern = {1, 3, 2, 0};
    public long startTime;

    public class FallingElement {
        // origin
        public Bitmap bitmap;
        public int startY;
        public float slope; //slope of start destination line, y = ax + b
        public float intercept; //y intercept

        // animation path length
        public int travelDistance;
        public boolean finished = false;   //flag to run animation only once
        public RectF bounds;
        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // animation logic
        public AnimatorSet animatorSet;

        /**
         * The path is the line from the spawn point to the bottom centre of the view. On a 400x800
         * view, a spawn point of (100,60) gives travel 740, slope 740 / 100 = 7.4 and intercept
         * 800 - 7.4*200 = -680. The view size must already be set by onSizeChanged.
         */
        public FallingElement(Bitmap bmp, int xx, int yy) {
            //calculate path
            int xOrigin = viewWidth / 2;
            int yOrigin = viewHeight;

            // init
            bitmap = bmp;
            startY = yy;
            travelDistance = yOrigin - startY;
            slope = (float) travelDistance / (float) (xOrigin - xx);
            intercept = (float) (yOrigin - slope * xOrigin); //get b solving y = mx + b

            int delta = minSize;
            bounds = new RectF(xx - delta / 2f, startY - delta, xx + delta / 2f, startY);
        }

        @Keep
        @SuppressWarnings("unused")
        public void setTranslate(int translate) {
            translate = startY + translate;

            int y = translate;
            int x = (int) ((y - intercept) / slope);
            // calculate shrink factor for element
            float ratio = (float) (translate - startY) / (float) travelDistance;

            // An element also counts as finished once it reaches the bottom edge.
            finished = finished || y >= viewHeight;

            // new bounds, shrinked over time
            float visibleSize = ratio * sizeRange + minSize;

            bounds.set(x - visibleSize / 2, y - ratio * sizeRange - minSize, x + visibleSize / 2, y);
            paint.setAlpha((int) (ratio * 230 + 26));
            invalidate();

            if (translate - startY == travelDistance) {
                setFinished();
            }
        }

        public void setFinished() {
            finished = true;
        }

        public void startAnimation() {
            ObjectAnimator animator = ObjectAnimator.ofInt(FallingElement.this,
                    "translate", 0, travelDistance);
            // changing translate from 0 to maxTranslate during the given duration
            animator.setDuration(600);
            animator.setInterpolator(new LinearInterpolator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(animator);
            FallingElement.this.animatorSet = animatorSet;
            FallingElement.this.animatorSet.start();
        }
    }

    public ArrayList<FallingElement> elements = new ArrayList<>();

    // ANIMATION
    public boolean finished = true;

    // listener
    public interface FinishListener {
    }

    public FinishListener finishListener;

    public Handler handler = new Handler();
    public Random random = new Random();

    public IconfallView(Context context) {
        this(context, null);
    }

    public IconfallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconfallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setItems(List<AppEntry> items) {
        //clean old items if animation not finished
        elements = new ArrayList<>(items.size());

        //init lane setup
        int column = items.size();
        int yBase = minSize * 1; //allow at least minimum size for first elements spawn point
        int yVar = (int) (viewHeight * 0.1f); //spawn height start random var
        int xBase = viewWidth / 4; //column width is 1/4 of the view width
        // When a lane is narrower than maxSize, there is no horizontal jitter.
        int xVar = xBase - maxSize; // random base variance when spawning to track position var

        // populate
        for (int i = 0; i < items.size(); i++) {
            //select track
            int x = (xVar > 0) ? xBase * lanePattern[i % 4] + random.nextInt(xVar) : xBase * lanePattern[i % 4];

            // Shifts the destination by half the size range.
            x += sizeRange / 2; // destination is at icon center

            //set spawn height
            int y = yBase;
            if (yVar > 0)
                y += random.nextInt(yVar); // clump elements for a wave effect

            Bitmap bitmap = CommonUtils.drawableToBitmap(items.get(i).getIcon());
            elements.add(new FallingElement(bitmap, x, y));
        }

        // onDraw only does work while finished is false, so an empty list stays idle.
        finished = (elements.size() == 0);
    }

    /**
     * With nothing to show, the listener is told at once. It must be a ChainTask, or the cast
     * throws.
     */
    public void startFalling() {
        if (elements.size() == 0) {
            finished = true;
            if (finishListener != null) {
                ((ChainTask) finishListener).onFinished();
            }
            return;
        }
        startTime = System.currentTimeMillis();
        // Only the first element starts here; onDraw starts the rest as the time window opens.
        elements.get(0).startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops onDraw work and cancels running animators so they no longer update after detach.
        finished = true;
        for (FallingElement element : elements) {
            if (element.animatorSet != null) {
                element.animatorSet.cancel();
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (finished) {
            return;
        }

        // calculate how many elements we should show
        long elapsedTime = System.currentTimeMillis() - startTime;
        // One more element is allowed every 220 ms, with at most 3 unfinished at once. At 300 ms
        // that is 2, and from 440 ms it is 3.
        long maxItemCount = 1 + elapsedTime / 220;

        int count = (int) Math.min(3, maxItemCount);

        boolean morePending = false;

        for (int i = 0; i < elements.size(); i++) {
            FallingElement element = elements.get(i);

            if (!element.finished) {
                morePending = true;

                count--;

                // Stops scanning once the window is used up. morePending is already true, so the
                // finish check is not needed.
                if (count < 0) {
                    return;
                }

                boolean isRunning = element.animatorSet != null && element.animatorSet.isRunning();
                if (!isRunning) {
                    // A newly started element is not drawn this frame; its animation updates call
                    // invalidate, so it is drawn on the following frames.
                    element.startAnimation();
                } else {
                    canvas.drawBitmap(element.bitmap, null, element.bounds, element.paint);
                }
            }
        }

        // Completion is reported only when a listener is set; without one, finished stays false.
        // The callback is posted instead of run inside onDraw.
        if (!morePending && !finished && finishListener != null) {
            finished = true;
            handler.post(() -> ((ChainTask) finishListener).onFinished());
        }
    }

    @Override
    public void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        viewWidth = xNew;
        viewHeight = yNew;
    }
}
