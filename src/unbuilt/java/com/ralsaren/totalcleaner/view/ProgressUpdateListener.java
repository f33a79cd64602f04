// The default branch of com/ralsaren/totalcleaner/view/ProgressUpdateListener.java (alpha fade of a
// ui.ProgressListener's view, container and extraContainer), moved here unchanged: no app class
// builds the listener with that mode or has such a holder (PROJECT.md Conventions 1). Never compiled.

import android.view.View;
import android.view.ViewGroup;

import ui.ProgressListener;

            default:
                ProgressListener progressListener = (ProgressListener) this.target;
                Objects.requireNonNull(progressListener);
                // The animated value becomes the alpha of each non-null view, container and
                // extraContainer, so the animator should run within 0..1.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                View view = progressListener.view;
                if (view != null) {
                    view.setAlpha(floatValue);
                }
                ViewGroup viewGroup = progressListener.container;
                if (viewGroup != null) {
                    viewGroup.setAlpha(floatValue);
                }
                ViewGroup viewGroup2 = progressListener.extraContainer;
                if (viewGroup2 != null) {
                    viewGroup2.setAlpha(floatValue);
                    return;
                }
                return;
