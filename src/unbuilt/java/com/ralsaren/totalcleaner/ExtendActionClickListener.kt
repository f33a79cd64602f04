// Library-only parts of ExtendActionClickListener (src/main/java/com/ralsaren/totalcleaner/ExtendActionClickListener.kt):
// the Appodeal consent, ExoPlayer and r9 branches, moved here unchanged out of the build (PROJECT.md, Conventions 1). Never compiled.
package com.ralsaren.totalcleaner

import com.google.android.exoplayer2.ui.StyledPlayerControlView

			16 -> {
				com.appodeal.consent.view.c_2.a(target as hj.a_2, v)
			}

			17 -> {
				StyledPlayerControlView.a(target as StyledPlayerControlView, v)
			}

			18 -> {
				// Opens the sub-settings of the clicked row, or closes the settings window
				val holder = target as StyledPlayerControlView.g_2
				val ctrl = holder.`this$0`
				val adapterPosition = holder.adapterPosition
				// Rows 0 and 1 open their sub-settings. Any other position dismisses `x0`.
				if (adapterPosition == 0) {
					ctrl.f(ctrl.w0)
				} else if (adapterPosition == 1) {
					ctrl.f(ctrl.B0)
				} else {
					ctrl.x0.dismiss()
				}
			}

			else -> {
				r9.j_2.a(target as r9.j_2, v)
			}


// ---- the branch that serves only the left-out ThumbnailsActivity (src/unbuilt/left-out.txt), moved here unchanged
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity

			12 -> {
				val a = target as ThumbnailsActivity
				a.finish()
			}



