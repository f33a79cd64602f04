package b3;

import android.animation.ValueAnimator;

import com.ralsaren.totalcleaner.game_box.GameBoostActivity;
import com.ralsaren.totalcleaner.view.HorizDiagramView;

import java.util.Locale;


/**
 * kind fixes the type of target: 0 GameBoostActivity, 1 HorizDiagramView. A mismatch throws
 * ClassCastException on the first frame. The library listeners of the other kinds are kept in
 * src/unbuilt/java/b3/AnimationUpdateListener.java.
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateListener(Object object, int assignId) {
        kind = assignId;
        target = object;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        switch (kind) {
            case 0:{
                final GameBoostActivity target = (GameBoostActivity) this.target;
                // The animator must produce Integers; a value of 42 shows as "42%".
                int memoryPercent = (int) animation.getAnimatedValue();
                target.percentText.setText(String.format(Locale.getDefault(), "%d%%", memoryPercent));
                break;
            }
            case 1:{
                final HorizDiagramView target = (HorizDiagramView) this.target;
                ValueAnimator prProgress = animation;
                // The value is read but not stored; the view only redraws
                ((Float) prProgress.getAnimatedValue()).floatValue();
                target.invalidate();
                break;
            }
        }
    }
}
