// Library-only parts of b3/AnimationUpdateListener.java (ExoPlayer time bar and an ExoPlayer UI
// progress lambda), moved here unchanged (PROJECT.md Conventions 1). Never compiled.
package b3;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import r9.ProgressListener;
            case 2:{
                final DefaultTimeBar target = (DefaultTimeBar) this.target;
                // The animator must produce Floats; the new value goes into F before the redraw.
                target.F = (float) animation.getAnimatedValue();
                target.invalidate(target.a);
                break;
            }
            default:{
                final ProgressListener target = (ProgressListener) this.target;
                target.onProgress((float) animation.getAnimatedValue());
                break;
            }
