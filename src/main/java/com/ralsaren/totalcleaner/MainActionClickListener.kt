/*
 * Routes a click to one of several screens by the integer code given at construction, and `v` is
 * never read. Branches open screens, confirm deletions with dialogs, flip ad stub flags on the
 * shared AdManager.config and push the result to the home view model, or show a test banner.
 */
package com.ralsaren.totalcleaner

import app.ads.AdManager
import app.analytics.AnalyticsHelper
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import app.battery.BatteryGraphFragment
import com.ralsaren.totalcleaner.app_manager.UninstallActivity
import com.ralsaren.totalcleaner.boosting.RamManagerActivity
import com.ralsaren.totalcleaner.game_box.AppsToSelectActivity
import com.ralsaren.totalcleaner.game_box.GameAppsActivity
import com.ralsaren.totalcleaner.junk_cleaning.JunkActivity
import com.ralsaren.totalcleaner.messenger_cleaner.ThumbnailFragment
import com.ralsaren.totalcleaner.smart_charger.BatteryActivity
import com.ralsaren.totalcleaner.smart_charger.GraphActivity
import com.fenlavik.android.manager.ui.HomeFragment
import com.fenlavik.android.manager.ui.ShowFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.totalcleanerlite.android.R
import app.messenger.model.ProgressDialogShowListener
import tasks.RamManagerTask
import app.utils.CommonUtils

/**
 * One listener class serves many screens. `action` picks the branch, and `target` must be the type
 * that branch casts to, or the click throws ClassCastException. Any other `action` does nothing.
 */
class MainActionClickListener(val target: Any, val action: Int) :
	View.OnClickListener {
	override fun onClick(v: View) {
		when (action) {
			0 -> {
				val f = target as FeedFragment
				val intent = JunkActivity.createIntent(f.activity)
				f.startActivity(intent)
			}

			1 -> {
				val a = target as MainActivity
				AnalyticsHelper.logEventInternal("main_subscribe_clicked", null)
				a.queryInAppPurchases()
			}

			2 -> {
				val a = target as MyActivity
				a.bottomSheetDialog.dismiss()
				a.showPremiumDialog("dialogPrice_clicked")
			}

			3 -> {
				val callback = target as SmartChargerCallback
				val settingsFragment = callback.settingsFragment
				settingsFragment.startActivity(
					Intent(
						settingsFragment.activity,
						BatteryActivity::class.java
					)
				)
			}

			4 -> {
				val a = target as UninstallActivity
				// With nothing pending, only a toast appears and no dialog is built.
				if (a.pendingCount == 0) {
					Toast.makeText(a, "Nothing is Selected", Toast.LENGTH_SHORT).show()
				} else {
					val builder = MaterialAlertDialogBuilder(a)
					val pendingCount: Int = a.pendingCount
					val title: String
					val message: String
					// Counts above 1 use the plural title formatted with the count (3 gives the
					// three-item title); a count of exactly 1 uses the singular strings.
					if (pendingCount > 1) {
						title = a.getString(R.string.aMngr_delete_title, pendingCount)
						message = a.getString(R.string.aMngr_delete_msg)
					} else {
						title = a.getString(R.string.aMngr_delete1_title)
						message = a.getString(R.string.aMngr_delete1_msg)
					}
					val titledBuilder = builder.setTitle(title)
					titledBuilder.setMessage(message)
					val dialog = titledBuilder
						.setPositiveButton(R.string.mc_delete_action, DialogClickHandler(a, 1))
						.setNegativeButton(android.R.string.cancel, null).show()
					// The dialog is kept on the activity, and the positive button is tinted after
					// show() because buttons exist only once the dialog is shown.
					a.deleteDialog = dialog
					dialog.getButton(DialogInterface.BUTTON_POSITIVE)
						.setTextColor(a.resources.getColor(R.color.colorDelete))
				}
			}

			5 -> {
				val a = target as RamManagerActivity
				a.requestUsageAccess(RamManagerTask(a))
			}

			6 -> {
				val a2s = target as GameAppsActivity
				// The activity records whether it already had games before the picker opens; the
				// picker's result comes back under request code 123.
				a2s.hadGames = a2s.gameApps.size > 0
				val application = a2s.application
				a2s.startActivityForResult(
					Intent(application, AppsToSelectActivity::class.java),
					123
				)
			}

			7 -> {
				val f = target as ThumbnailFragment
				if (f.selectedCount > 0) {
					if (f.isAdded && !f.activity.isFinishing) {
						val sharedDialog = ThumbnailFragment.sharedDialog
						// A dialog that is already showing is cancelled before the shared static
						// reference is replaced, so two deletion dialogs never stack.
						if (sharedDialog != null && sharedDialog.isShowing()) {
							ThumbnailFragment.sharedDialog!!.cancel()
						}
						val progressBar = ProgressBar(f.activity)
						progressBar.layoutParams = ViewGroup.LayoutParams(
							CommonUtils.dipToPixels(30),
							CommonUtils.dipToPixels(30)
						)
						if (f.selectedCount != 0) {
							val builder = MaterialAlertDialogBuilder(f.activity)
							builder.setTitle(R.string.dialog_deleteFiles_title)
							val message = f.getString(R.string.mc_deletion_msg)
							val params = builder
							params.setMessage(message)
							params.setCancelable(false)
							// The dialog cannot be dismissed by back or outside touch. Its
							// progress bar starts hidden, and ProgressDialogShowListener gets the
							// fragment and the bar once the dialog is shown.
							ThumbnailFragment.sharedDialog = builder.setView(progressBar)
								.setPositiveButton(R.string.mc_delete_action, null)
								.setNegativeButton(android.R.string.cancel, null)
								.create()
							progressBar.setVisibility(View.GONE)
							ThumbnailFragment.sharedDialog?.setOnShowListener(
								ProgressDialogShowListener(
									f,
									progressBar
								)
							)
							ThumbnailFragment.sharedDialog?.show()
							val callback = f.callback
							// The callback is told only after the dialog is visible, and a null
							// callback is skipped.
							callback?.onActionSelected(f)
						}
					}
				} else {
					Toast.makeText(f.app, R.string.mc_nothingDel_msg, Toast.LENGTH_SHORT).show()
				}
			}

			8 -> {
				val f = target as BatteryGraphFragment
				AnalyticsHelper.logEventInternal("smartCharger_graph_clicked", null)
				f.startActivity(Intent(f.context, GraphActivity::class.java))
			}

			9 -> {
				val f = target as HomeFragment
				val viewModel = f.viewModel
				val config = AdManager.config
				// The flag is flipped on the shared config object, and that same object is
				// assigned back to mutableOption so the view model holds the toggled state.
				config.stubAppOpenAds = !config.stubAppOpenAds
				viewModel.mutableOption.value = config
			}

			10 -> {
				val f_ = target as ShowFragment
				// The banner loads into flBanner with the same null and false arguments on every
				// click.
				AdManager.showBanner(
					f_.activity as Activity,
					f_.binding.flBanner,
					null,
					false
				)
			}


		}
	}
}
