/*
 * Routes a click to one of many screens, chosen by the integer code given at construction; the
 * clicked view itself is never read. Each branch casts `target` and then starts an activity,
 * cancels a dialog, finishes an activity, logs an analytics event or swaps an ad view. Branches
 * keep no state between clicks beyond what they write onto the target. The largest branch builds
 * the smart charger optimization dialog: checkbox listeners fill one shared set of option codes,
 * and SmartChargerOkListener later gets that set, the live checkboxes and a string of their
 * starting states.
 */
package com.ralsaren.totalcleaner

import ads.mediation.AdAdapter.BannerSize
import app.ads.AdManager
import app.analytics.AnalyticsHelper
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import app.battery.BluetoothCheckedChangeListener
import app.battery.CheckedChangeListener
import app.battery.DialogCancelListener
import app.battery.OptionClickListener
import app.battery.PermissionUtils
import app.battery.SmartChargerOkListener
import app.battery.WifiCheckedChangeListener
import com.ralsaren.totalcleaner.analytics.LogActivity
import com.ralsaren.totalcleaner.boosting.IgnoredAppsActivity
import com.ralsaren.totalcleaner.boosting.SilentBoostingActivity
import com.ralsaren.totalcleaner.game_box.GameAppsActivity
import com.ralsaren.totalcleaner.hint.HintStatsActivity
import com.ralsaren.totalcleaner.hint.HintWriteSettingsActivity
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity
import com.ralsaren.totalcleaner.smart_charger.BatteryOptimizationFragment
import com.ralsaren.totalcleaner.smart_charger.GraphActivity
import com.fenlavik.android.manager.ui.ShowFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.totalcleanerlite.android.R
import app.feed.FeedBuilder
import intents.IntentUtils
import com.google.android.play.core.appupdate.AppUpdateManager
import java.util.HashSet

/**
 * One listener class serves many screens. `action` picks the branch, and `target` must be the type
 * that branch casts to. Any other `action` does nothing.
 */
class ExtendActionClickListener(val target: Any, val action: Int) :
	View.OnClickListener {
	override fun onClick(v: View) {
		when (action) {
			0 -> {
				// The flag asks BatteryActivity to start boosting on open. Every card view from
				// index 0 to cardCount()-1 is then hidden, and null entries are skipped; `cards`
				// must be non-null or `!!` throws.
				val f = target as FeedFragment
				val intent = Intent(f.activity, BatteryActivity::class.java)
				intent.putExtra("isAutoStartBoosting", true)
				f.startActivity(intent)

				val count = f.cards!!.cardCount()
				var i = 0
				while (i < count) {
					val view = f.cards!!.views[i]
					view?.visibility = View.GONE
					i++
				}
			}

			1 -> {
				val f_ = target as JunkScheduleFragment
				f_.premiumDialog.cancel()
			}

			2 -> {
				val f = target as AppUpdateManager
				AnalyticsHelper.logEventInternal("main_update_clicked", null)
				// The event is logged before completeUpdate, because on Play Core a downloaded
				// flexible update restarts the app and code after the call may not run.
				f.completeUpdate()
			}

			3 -> {
				val a = target as MyActivity
				a.dialog?.cancel()
			}

			4 -> {
				val f_ = target as SettingsFragment
				AnalyticsHelper.logEventInternal("settings_privacy_clicked", null)
				val intent = IntentUtils.createLinkIntent("http://vendor.example/lite/privacy-policy")
				// A null result means no installed app handles the link, so a toast is shown
				// instead of letting startActivity throw ActivityNotFoundException.
				if (intent.resolveActivity(f_.activity.packageManager) == null) {
					Toast.makeText(f_.activity, R.string.error_noSuitableApp, Toast.LENGTH_LONG)
						.show()
				} else {
					f_.startActivity(intent)
				}
			}

			5 -> {
				val a_ = target as LogActivity
				a_.renderLog()
			}

			6 -> {
				val a2 = target as SilentBoostingActivity
				a2.finish()
			}


			7 -> {

				val feedBuilder = target as FeedBuilder
				AnalyticsHelper.logEventInternal("feed_ignoreApp_clicked", null)
				val activity = feedBuilder.activity
				activity.startActivity(Intent(activity, IgnoredAppsActivity::class.java))
			}

			8 -> {
				val a = target as GameAppsActivity
				a.selectDialog.cancel()
			}

			9 -> {
				val a = target as HintStatsActivity
				// Request code 1 is how HintStatsActivity recognises the return from the usage
				// access settings screen in its activity result callback.
				a.startActivityForResult(
					Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
					1
				)
			}

			10 -> {
				val a = target as HintWriteSettingsActivity
				a.startActivityForResult(
					Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS),
					1
				)
			}

			11 -> {
				val a = target as JunkActivity
				val bundle = Bundle()
				val level: String
				// The Level is "Default" only when nothing was deselected: with 500 total bytes
				// and 500 selected it is Default, and with 300 selected it is Custom.
				level = if (a.totalSelectedBytes == a.selectedBytes) {
					"Default"
				} else {
					"Custom"
				}
				bundle.putString("Level", level)
				AnalyticsHelper.logEventInternal("junkCleaner_startJunkCleaning", bundle)
				a.openDialog(2)
			}
			13 -> {
				val f = target as BatteryOptimizationFragment
				AnalyticsHelper.logEventInternal("smartCharger_extend_clicked", null)
				val activity = f.activity
				// If the fragment is detached, only the analytics event runs, since
				// layoutInflater, getString and resources need an attached fragment.
				if (f.isAdded) {
					// Option codes are collected as Bytes. Brightness (15) and auto brightness
					// (14) are added directly here; the other options go through their checkbox
					// listeners.
					val checked = HashSet<Any>()
					val optimizationDialogView: View =
						f.layoutInflater.inflate(R.layout.dialog_battery_optimizaton, null)
					val tvTtile: TextView =
						optimizationDialogView.findViewById<TextView>(R.id.dlg_tv_title)
					tvTtile.setText(R.string.charger_optimization_dlg_title)
					val tvBright: TextView =
						optimizationDialogView.findViewById<TextView>(R.id.dlg_tv_bright)
					// The brightness hint is shown only while write-settings permission is
					// missing.
					if (f.canWriteSettings) {
						tvBright.visibility = View.GONE
					} else {
						tvBright.visibility = View.VISIBLE
					}
					val cbBoost: CheckBox =
						optimizationDialogView.findViewById<CheckBox>(R.id.dlg_cb_boost)
					val cbBluetooth: CheckBox =
						optimizationDialogView.findViewById<CheckBox>(R.id.dlg_cb_bt)
					val cbWifi: CheckBox =
						optimizationDialogView.findViewById<CheckBox>(R.id.dlg_cb_wifi)
					val cbBright: CheckBox =
						optimizationDialogView.findViewById<CheckBox>(R.id.dlg_cb_bright)
					val cbAuto: CheckBox =
						optimizationDialogView.findViewById<CheckBox>(R.id.dlg_cb_auto)


					// The listener is attached before setChecked so that the programmatic check
					// reaches it; Android fires it only when the state actually changes.
					cbBoost.setOnCheckedChangeListener(CheckedChangeListener(checked, 1))
					cbBoost.setChecked(true)

					if (PermissionUtils.isWifiSupported(activity)) {
						cbWifi.visibility = View.VISIBLE
						cbWifi.setOnCheckedChangeListener(WifiCheckedChangeListener(checked, 1))
						cbWifi.setChecked(true)
					} else {
						cbWifi.visibility = View.GONE
					}

					if (PermissionUtils.isBluetoothSupported(activity)) {
						cbBluetooth.visibility = View.VISIBLE
						cbBluetooth.setOnCheckedChangeListener(
							BluetoothCheckedChangeListener(
								f,
								checked,
								activity,
								cbBluetooth
							)
						)
						// The Bluetooth box starts out matching the current Bluetooth state, and
						// the listener attached above sees that change.
						cbBluetooth.setChecked(PermissionUtils.isBluetoothOn(f.activity))
					} else {
						cbBluetooth.visibility = View.GONE
					}

					// The brightness box is set up only when current brightness is above 0.05;
					// otherwise it keeps its layout state and gets no click listener.
					if (PermissionUtils.getScreenBrightness(f.activity) > 0.05f) {
						cbBright.setChecked(f.canWriteSettings)
						// An OnClickListener does not fire on setChecked, so the starting
						// brightness selection must be added to `checked` by hand.
						if (cbBright.isChecked) checked.add(15.toByte())
						cbBright.setOnClickListener(
							SubscribeOrCheckClickListener(
								f,
								cbBright,
								checked,
								1
							)
						)
					}

					// Auto brightness needs both a light sensor and device support; the box is
					// hidden otherwise, and code 14 is added by hand for the same reason as
					// brightness.
					if (f.hasLightSensor && PermissionUtils.isAutoBrightnessSupported(activity)) {
						cbAuto.visibility = View.VISIBLE
						cbAuto.setChecked(f.canWriteSettings)
						if (cbAuto.isChecked) checked.add(14.toByte())
						cbAuto.setOnClickListener(OptionClickListener(f, cbAuto, checked))
					} else {
						cbAuto.visibility = View.GONE
					}

					// Initial checkbox states, in the order boost, wifi, bluetooth, brightness, auto
					val startIsSelected: String = cbBoost.isChecked.toString() + cbWifi.isChecked
						.toString() + cbBluetooth.isChecked
						.toString() + cbBright.isChecked
						.toString() + cbAuto.isChecked.toString()


					// Hidden boxes still contribute their isChecked value to startIsSelected, so
					// boost and wifi on with the rest off gives "truetruefalsefalsefalse".
					val dialogBuilder = MaterialAlertDialogBuilder(f.activity).setView(optimizationDialogView)
					val extendLabel: String = f.getString(R.string.action_extend)
					val okListener = SmartChargerOkListener(
						f,
						cbBoost,
						cbWifi,
						cbBluetooth,
						cbBright,
						cbAuto,
						startIsSelected,
						checked,
						activity
					)
					val params = dialogBuilder
					params.setPositiveButton(extendLabel, okListener)

					// The shown dialog is kept on the fragment. AlertDialog buttons exist only
					// after show(), so the styling below must come after it or getButton returns
					// null.
					f.dialog = dialogBuilder
						.setNegativeButton(
							android.R.string.cancel,
							DialogCancelListener.INSTANCE
						)
						.show()
					f.dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setAlpha(0.7f)
					f.dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextColor(f.resources.getColor(R.color.blue_500))
				}
			}

			14 -> {
				val a = target as GraphActivity
				a.finish()
			}


			15 -> {
				val f_ = target as ShowFragment
				val bannerSize: BannerSize
				// selectedItem must be a String or the cast throws, and any text other than the
				// three names falls back to MEDIUM.
				bannerSize =
					when (f_.binding.spinnerNativeType.selectedItem as String) {
						"SMALL" -> BannerSize.SMALL
						"MEDIUM" -> BannerSize.MEDIUM
						"LARGE" -> BannerSize.LARGE
						else -> BannerSize.MEDIUM
					}
				val v: View? = AdManager.createNativeView(f_.activity as Activity, bannerSize, null)
				// The old ad stays in place unless a new view was created, since the container is
				// cleared only just before the new view is added.
				if (v != null) {
					f_.binding.flNative.removeAllViews()
					f_.binding.flNative.addView(v)
				}
			}


		}
	}
}
