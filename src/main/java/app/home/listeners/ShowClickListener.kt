/*
 * Shows an ad on click. A type of 0 shows an interstitial, and any other value shows an app-open
 * ad, each with the fragment's activity and null as the second argument.
 */
package app.home.listeners

import android.app.Activity
import android.view.View
import app.ads.AdManager
import com.fenlavik.android.manager.ui.ShowFragment

class ShowClickListener(val fragment: ShowFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
            fragment.apply {
                when (type) {
                    0 ->
                        AdManager.showInterstitial(activity as Activity, null)
                    else ->
                        AdManager.showAppOpenAd(activity as Activity, null)
                }
            }
        }
}
