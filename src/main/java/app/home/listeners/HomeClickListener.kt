/*
 * Handles a home screen click chosen by type. A type of 0 flips stubInterstitial on the shared ad
 * config and republishes it through the view model. Any other value initializes the ad adapter
 * with the fragment's activity.
 */
package app.home.listeners

import android.app.Activity
import android.view.View
import app.ads.AdManager
import com.fenlavik.android.manager.ui.HomeFragment

class HomeClickListener(val fragment: HomeFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.apply {
            when (type) {
                0 ->
                    viewModel.mutableOption.value = AdManager.config.also {
                        // The same config instance is changed and then set as the value, so
                        // observers receive it with the flag already flipped.
                        it.stubInterstitial = !it.stubInterstitial
                    }
                else -> {
                    // The activity is resolved before the adapter is checked
                    val hostActivity = activity as Activity
                    AdManager.adapter?.initialize(hostActivity)
                }
            }
        }
    }
}
