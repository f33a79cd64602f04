package com.fenlavik.android.manager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.home.listeners.HomeViewModel
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.FragmentHome2Binding

class HomeFragment : Fragment()
{
	companion object
	{
		private const val ZERO = 0
	}
	private lateinit var binding: FragmentHome2Binding
	private val viewModel: HomeViewModel by viewModels()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		binding = FragmentHome2Binding.bind(layoutInflater.inflate(R.layout.fragment_home2, null, false))

		// Observers are tied to the view lifecycle, so they stop when this view is destroyed and a
		// recreated view registers fresh ones.
		viewModel.buildInfo.observe(viewLifecycleOwner)
		{
			binding.tvGeneralInfo.text = it
		}
		viewModel.option.observe(viewLifecycleOwner)
		{
			// Setting isChecked does not fire the click listeners below, so syncing from state
			// never re-dispatches.
			binding.inConfigTuner.cbStubInter.isChecked = it.adStubBits.interstitial
			binding.inConfigTuner.cbStubReward.isChecked = it.adStubBits.rewarded
			binding.inConfigTuner.cbStubAppOpenAds.isChecked = it.adStubBits.appOpen
		}
		viewModel.status.observe(viewLifecycleOwner)
		{
			// Writes the same view as the initialized observer, so whichever emits last decides
			// the text.
			binding.tvTrackerInfo.text = it.button
		}
		viewModel.event.observe(viewLifecycleOwner)
		{
			binding.tvUserInfo.text = it.button
		}
		viewModel.initialized.observe(viewLifecycleOwner)
		{
			// These seven arguments must stay in the order of the placeholders in
			// R.string.about_trackers.
			binding.tvTrackerInfo.text = getString(R.string.about_trackers,
				"AppsFlyer: " + if(it.appsFlyerWrapper)  "✅️" else "❌",
				"Coral: " + if(it.coralWrapper)  "✅️" else "❌",
				"Firebase: " + if(it.firebaseAnalyticsWrapper) "✅️" else "❌",
				"PrivateTest: " + if(it.inPrivateTestWrapper) "✅️" else "❌",
				"RapidApi: " + if(it.rapidApiWrapper) "✅️" else "❌",
				"Singular: " + if(it.singularWrapper) "✅️" else "❌",
				"TrackerHub: " + if(it.trackerHubWrapper) "✅️" else "❌")
		}

		// Stubs
		binding.inConfigTuner.cbStubInter.setOnClickListener { viewModel.dispatch(InterStubClicked) }
		binding.inConfigTuner.cbStubReward.setOnClickListener { viewModel.dispatch(RewardedStubClicked) }
		binding.inConfigTuner.cbStubAppOpenAds.setOnClickListener { viewModel.dispatch(AppOpenStubClicked) }

		// Events
		binding.btRegisterUserAction.setOnClickListener { viewModel.dispatch(RegisterActionClicked) }

		binding.btDebug.setOnClickListener { viewModel.dispatch(DebugClicked) }


		// Config
		binding.cbAdsAllowed.setOnCheckedChangeListener { _, _ ->
			viewModel.dispatch(CostKillSwitchClicked)
		}

		return binding.root
	}
}
