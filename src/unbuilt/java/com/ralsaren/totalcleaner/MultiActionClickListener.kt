// Library-only parts of MultiActionClickListener (src/main/java/com/ralsaren/totalcleaner/MultiActionClickListener.kt):
// the ExoPlayer track-selection branch, moved here unchanged out of the build (PROJECT.md, Conventions 1). Never compiled.
package com.ralsaren.totalcleaner

import com.google.android.exoplayer2.ui.StyledPlayerControlView
import java.util.HashMap
import java.util.HashSet

			else -> {
				// Drops the overrides and the disabled state of track type 1, then resets its label to auto
				val adapter = target as StyledPlayerControlView.b_2
				val player = adapter.`this$0$`.O
				if (player != null) {
					val params = player.u()
					val overrides = HashMap(params.x.a)
					val it = overrides.values.iterator()
					while (it.hasNext()) {
						if (it.next().a() == 1) {
							it.remove()
						}
					}
					val newOverrides = q9.i_2(overrides, null)
					val disabledTypes = HashSet(params.y)
					disabledTypes.remove(1)
					adapter.`this$0$`.O.j(
						params.b()
							.f(newOverrides)
							.d(disabledTypes).a()
					)
					val ctrl = adapter.`this$0$`
					ctrl.v0.b[1] = ctrl.resources
						.getString(com.applovin.sdk.R.string.exo_track_selection_auto)

					adapter.`this$0$`.x0.dismiss()
				}
			}


// ---- the branch that serves only the left-out ThumbnailsActivity (src/unbuilt/left-out.txt), moved here unchanged
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity

			4 -> {
				val a = target as ThumbnailsActivity
				if (a.selectedCount > 0) {
					val bundle = Bundle()
					bundle.putInt("Count", a.selectedCount)
					AnalyticsHelper.logEventInternal("messengerCleaner_delete_clicked", bundle)
					a.openDialog(12)
				} else {
					Toast.makeText(a, R.string.mc_nothingDel_msg, Toast.LENGTH_SHORT).show()
				}
			}

