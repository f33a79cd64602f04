/*
 * Builds a screen of buttons that each show one ad format, with each button enabled only when the
 * ad manager reports that its type can be shown. onCreateView inflates the layout, looks up every
 * required view, wraps them in the binding, fills the native-size spinner and sets the enabled
 * states. It then attaches a click listener to each button and starts collecting ad manager events
 * in the fragment's lifecycle coroutine scope. refreshAdButtons reads the binding, so it works
 * only after onCreateView has assigned it.
 */
package com.fenlavik.android.manager.ui

import app.ads.AdManager
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import com.ralsaren.totalcleaner.ExtendActionClickListener
import com.ralsaren.totalcleaner.MainActionClickListener
import com.ralsaren.totalcleaner.MultiActionClickListener
import com.totalcleanerlite.android.R
import com.totalcleanerlite.android.databinding.FragmentShowBinding
import app.home.listeners.AdEventFlow
import app.home.listeners.ShowAdEventsCollector
import app.home.listeners.ShowClickListener
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ads.mediation.AdAdapter

/**
 * Fragment with buttons for showing each ad format.
 */
class ShowFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it before that throws UninitializedPropertyAccessException
     * because it is lateinit.
     */
    lateinit var binding: FragmentShowBinding

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Asks the ad manager once per format and sets each control's enabled state from the answer,
     * so the screen shows availability at the moment of the call. The native button and the size
     * spinner use the same NATIVE check, so they are always enabled or disabled together.
     */
    fun refreshAdButtons() {
        val adManager = AdManager
        binding.run {
            (btnInterstitial as Button).isEnabled = adManager.canShowAdType(AdAdapter.AdType.INTERSTITIAL)
            (btnRewarded as Button).isEnabled = adManager.canShowAdType(AdAdapter.AdType.REWARDED_VIDEO)
            (btnBanner as Button).isEnabled = adManager.canShowAdType(AdAdapter.AdType.BANNER)
            (btnNative as Button).isEnabled = adManager.canShowAdType(AdAdapter.AdType.NATIVE)
            (spinnerNativeType as Spinner).isEnabled = adManager.canShowAdType(AdAdapter.AdType.NATIVE)
            (btnAppOpen as Button).isEnabled = adManager.canShowAdType(AdAdapter.AdType.APP_OPEN_ADS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflating with a null parent leaves the layout unattached, and the root element's
        // layout_* attributes are not applied; the container argument is not used.
        val view = layoutInflater.inflate(R.layout.fragment_show2, null, false)
        // Each lookup fails at once if the view is absent: findViewById returns null, the nullable
        // cast passes it through, and the elvis throws with the resource name. A view of the wrong
        // class throws ClassCastException instead.
        val btnAppOpen = view.findViewById<View>(R.id.bt_showAppOpenAds) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_showAppOpenAds))
        val btnBanner = view.findViewById<View>(R.id.bt_showBanner) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_showBanner))
        val btnInterstitial = view.findViewById<View>(R.id.bt_showInter) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_showInter))
        val btnNative = view.findViewById<View>(R.id.bt_showNative) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_showNative))
        val btnRewarded = view.findViewById<View>(R.id.bt_showReward) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bt_showReward))
        val flBanner = view.findViewById<View>(R.id.fl_banner) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.fl_banner))
        val flNative = view.findViewById<View>(R.id.fl_native) as FrameLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.fl_native))
        val spinnerNativeType = view.findViewById<View>(R.id.sp_nativeType) as Spinner?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sp_nativeType))
        // The cast requires the layout's root element to be a ConstraintLayout, otherwise a
        // ClassCastException is thrown here.
        binding = FragmentShowBinding(
            view as ConstraintLayout, btnAppOpen, btnBanner, btnInterstitial, btnNative, btnRewarded,
            flBanner, flNative, spinnerNativeType
        )

        // Item order fixes the spinner positions: position 0 is SMALL, 1 is MEDIUM and 2 is LARGE.
        // The cast throws if the fragment has no host activity.
        val adapterSpinner: ArrayAdapter<String?> = ArrayAdapter<String?>(
            activity as Activity,
            android.R.layout.simple_spinner_dropdown_item,
            arrayOf<String?>("SMALL", "MEDIUM", "LARGE")
        )
        // The dropdown rows use the same layout resource as the closed spinner.
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (binding.spinnerNativeType as Spinner).setAdapter(adapterSpinner)

        // Runs after the binding exists and before the listeners are attached. The buttons then
        // keep these states until refreshAdButtons runs again.
        refreshAdButtons()

        (binding.btnInterstitial as Button).setOnClickListener(ShowClickListener(this, 0))
        (binding.btnRewarded as Button).setOnClickListener(MultiActionClickListener(this, 7))
        (binding.btnBanner as Button).setOnClickListener(MainActionClickListener(this, 10))
        (binding.btnNative as Button).setOnClickListener(ExtendActionClickListener(this, 15))
        (binding.btnAppOpen as Button).setOnClickListener(ShowClickListener(
            this, 1
        ))

        // Collect ad manager events for as long as the fragment's lifecycle scope lives
        AdEventFlow(AdManager.eventFlow).onEach(ShowAdEventsCollector(this)::invoke).launchIn(lifecycle.coroutineScope)
        // This is the same view that was inflated above.
        return binding.root as ConstraintLayout
    }
}
