// Library-only parts of MainActionClickListener (src/main/java/com/ralsaren/totalcleaner/MainActionClickListener.kt):
// the ExoPlayer and r9 branches, moved here unchanged out of the build (PROJECT.md, Conventions 1). Never compiled.
package com.ralsaren.totalcleaner

import com.google.android.exoplayer2.ui.StyledPlayerControlView

			11 -> {
				StyledPlayerControlView.a(target as StyledPlayerControlView, v)
			}

			else -> {
				r9.j_2.a(target as r9.j_2, v)
			}

