/*
 * Routes a click to one of several screens by its integer code. Branches launch boosting with
 * per-screen ad settings from appSettings, close dialogs and activities, or toggle and show
 * rewarded ads on test screens.
 */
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
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity
import com.fenlavik.android.manager.ui.HomeFragment
import com.fenlavik.android.manager.ui.ShowFragment
import com.totalcleanerlite.android.R

class MultiActionClickListener(val target: Any, val action: Int) :
	View.OnClickListener {
	override fun onClick(v: View) {
		when (action) {
			0 -> {
				val f = target as FeedFragment
				val activity = f.activity
				val settings = f.app.appSettings
				// Each entry point passes its own native and interstitial settings, so the feed
				// and the RAM manager can configure BoostActivity differently.
				f.startActivity(
					BoostActivity.createIntent(
						activity,
						settings.feedBoostNative,
						settings.feedBoostInter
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
				val settings = a.application.appSettings
				a.startActivity(
					BoostActivity.createIntent(
						a,
						settings.ramBoostNative,
						settings.ramBoostInter
					)
				)
				// RamManagerActivity finishes after starting boost, so back does not return to it.
				a.finish()
			}

			3 -> {
				val a = target as JunkActivity
				a.finish()
				// dialog2 must be non-null or `!!` throws, and it is cancelled even though
				// finish() was already requested.
				a.dialog2!!.cancel()
			}

			5 -> {
				val a = target as BatteryActivity
				AnalyticsHelper.logEventInternal("smartCharger_battery_clicked", null)
				val settings = a.application.appSettings
				a.launchBoosting(settings.chargerBoostBanner, settings.chargerBoostNative, settings.chargerBoostInter)
			}

			6 -> {
				val f_ = target as HomeFragment
				val viewModel = f_.viewModel
				val config = AdManager.config
				// The rewarded stub flag is flipped and the same config is assigned back to the
				// view model, as with the app-open toggle.
				config.stubRewarded = !config.stubRewarded
				viewModel.mutableOption.value = config
			}

			7 -> {
				val f_ = target as ShowFragment
				AdManager.showRewardedVideo(f_.activity as Activity, true, false, null, null)
			}

		}
	}
}
