// Library-only parts of app/messenger/model/IndexedClickListener.java (the ExoPlayer
// StyledPlayerControlView playback-speed click), moved here unchanged (PROJECT.md Conventions 1).
// Never compiled.

import com.google.android.exoplayer2.ui.StyledPlayerControlView;

            default:
                StyledPlayerControlView.e_2 e = (StyledPlayerControlView.e_2) target;
                int ind = index;

                // The call runs only when the index differs from e.c. The dismiss below runs
                // either way.
                if (ind != e.c)
                {
                    StyledPlayerControlView.b(e.this$0, e.b[ind]);
                }
                e.this$0.x0.dismiss();
