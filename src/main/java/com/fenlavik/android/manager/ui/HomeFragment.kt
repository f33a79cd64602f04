/*
 * Builds the debug home screen from a view binding and keeps it in step with HomeViewModel: build,
 * tracker and user info fill text views, and the option value sets three stub checkboxes. Taps go
 * to listener objects that take this fragment and an integer, or to shared single instances.
 * Observers are bound to viewLifecycleOwner, since the view model can outlive the view.
 */
package com.fenlavik.android.manager.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.home.listeners.ButtonClickListener
import app.home.listeners.CheckedChangeListener
import app.home.listeners.HomeClickListener
import app.home.listeners.HomeObserver
import com.ralsaren.totalcleaner.MainActionClickListener
import com.ralsaren.totalcleaner.MultiActionClickListener
import app.home.listeners.HomeViewModel
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.FragmentHome2Binding

class HomeFragment : Fragment()
{
	companion object
	{
		const val ZERO = 0
	}
	lateinit var binding: FragmentHome2Binding
	val viewModel: HomeViewModel by viewModels()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		binding = FragmentHome2Binding.bind(layoutInflater.inflate(R.layout.fragment_home2, null, false))

		viewModel.buildInfo.observe(viewLifecycleOwner)
		{
			binding.tvGeneralInfo.text = it
		}
		// Each new option value overwrites all three checkboxes, whatever the user last clicked.
		viewModel.option.observe(viewLifecycleOwner)
		{
			binding.inConfigTuner.cbStubInter.isChecked = it.stubInterstitial
			binding.inConfigTuner.cbStubReward.isChecked = it.stubRewarded
			binding.inConfigTuner.cbStubAppOpenAds.isChecked = it.stubAppOpenAds
		}
		viewModel.trackerInfo.observe(viewLifecycleOwner)
		{
			// The tracker info handed to the ad adapter (none until the tracker reports it)
			binding.tvTrackerInfo.text = it?.toString()
		}
		// A null value clears the text, since it?.toString() yields null.
		viewModel.userInfo.observe(viewLifecycleOwner)
		{
			binding.tvUserInfo.text = it?.toString()
		}
		// adsAllowed sets the "ads allowed" checkbox
		viewModel.adsAllowed.observe(viewLifecycleOwner, HomeObserver(this, 1))

		// Stubs
		binding.inConfigTuner.cbStubInter.setOnClickListener(HomeClickListener(this, 0))
		// Each listener gets this fragment plus an integer; HomeClickListener is also used for
		// btDebug with a different integer.
		binding.inConfigTuner.cbStubReward.setOnClickListener(MultiActionClickListener(this, 6))
		binding.inConfigTuner.cbStubAppOpenAds.setOnClickListener(MainActionClickListener(this, 9))

		// Events
		binding.btRegisterUserAction.setOnClickListener(ButtonClickListener.INSTANCE)

		binding.btDebug.setOnClickListener(HomeClickListener(this, 1))


		// Config
		binding.cbAdsAllowed.setOnCheckedChangeListener(CheckedChangeListener.INSTANCE)

		return binding.root
	}
}
