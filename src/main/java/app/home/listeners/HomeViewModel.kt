/*
 * Holds home screen state as LiveData, filled once at construction from AdManager: a build text
 * block, the ad config, the pending tracker info and the ads-allowed flag, with user info left
 * null. Only option has a public mutable handle, mutableOption. The other values are exposed
 * read-only and are written through casts inside init.
 */
package app.home.listeners

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ads.mediation.AdConfig
import ads.mediation.TrackerInfo
import ads.mediation.UserInfo
import app.ads.AdManager

@Suppress("PropertyName")
class HomeViewModel : ViewModel() {
    val buildInfo: LiveData<String> = MutableLiveData()
    val mutableOption = MutableLiveData<AdConfig>()
    val option: LiveData<AdConfig> = mutableOption
    val trackerInfo: LiveData<TrackerInfo> = MutableLiveData()
    val userInfo: LiveData<UserInfo?> = MutableLiveData()
    val adsAllowed: LiveData<Boolean> = MutableLiveData()

    init {
        (buildInfo as MutableLiveData).value = """
            Build type: release
            Version: 1.6.2
            Initialized: ${AdManager.hasAdapter()}
            """.trimIndent()
        (option as MutableLiveData).value = AdManager.config
        (trackerInfo as MutableLiveData).value = AdManager.pendingAd
        (userInfo as MutableLiveData).value = null
        (adsAllowed as MutableLiveData).value = AdManager.isAdsAllowed
    }
}
