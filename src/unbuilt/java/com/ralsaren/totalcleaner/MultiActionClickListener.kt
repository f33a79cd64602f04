package com.ralsaren.totalcleaner

import app.ads.AdManager
import app.analytics.AnalyticsHelper
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.ralsaren.totalcleaner.boosting.BoostActivity
import com.ralsaren.totalcleaner.boosting.RamManagerActivity
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailsActivity
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity
import com.fenlavik.android.manager.ui.HomeFragment
import com.fenlavik.android.manager.ui.ShowFragment
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.totalcleanerlite.android.R
import java.util.HashMap
import java.util.HashSet

class MultiActionClickListener(val target: Any, val action: Int) :
	View.OnClickListener {
	override fun onClick(v: View) {
		when (action) {
			0 -> {
				val f = target as FeedFragment
				val activity = f.hostActivity
				val settings = f.app.appSettings
				f.startActivity(
					BoostActivity.createIntent(
						activity,
						settings.feedBoostOption,
						settings.feedBoostMode
					)
				)
			}

			1 -> {
				val a = target as MyActivity
				a.dialog?.cancel()
			}

			2 -> {
				val a = target as RamManagerActivity
				AnalyticsHelper.logEventInternal("ramManager_boost_clicked", null)
				val settings = a.app.appSettings
				a.startActivity(
					BoostActivity.createIntent(
						a,
						settings.ramBoostOption,
						settings.ramBoostMode
					)
				)
				a.finish()
			}

			3 -> {
				val a = target as JunkActivity
				a.finish()
				a.cleaningDialog!!.cancel()
			}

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

			5 -> {
				val a = target as BatteryActivity
				AnalyticsHelper.logEventInternal("smartCharger_battery_clicked", null)
				val settings = a.app.appSettings
				a.launchBoosting(settings.batteryBoostOption, settings.batteryBoostMode, settings.batteryBoostType)
			}

			6 -> {
				val f_ = target as HomeFragment
				val viewModel = f_.viewModel
				val config = AdManager.config
				config.stubRewarded = !config.stubRewarded
				viewModel.mutableOption.i(config)
			}

			7 -> {
				val f_ = target as ShowFragment
				AdManager.showRewardedVideo(f_.activity as Activity, true, false, null, null)
			}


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

		}
	}
}
