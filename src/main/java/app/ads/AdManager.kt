/*
 * Central singleton that decides whether ads may be shown and passes each request to a single
 * AdAdapter. Each show call checks isAdsAllowed, then whether an adapter exists, then whether a
 * fullscreen ad is already up. A debug stub can replace the real ad with a toast. Interstitials
 * are also limited by the time since the last one and by the user actions counted through
 * registerUserAction. Rewarded video runs as a chain: an optional approval dialog, then
 * showRewardedAd, then RewardedLoadCallback, which shows the ad with RewardedShowCallback once it
 * loads. Events are counted in eventCounts and re-emitted on eventFlow.
 */
package app.ads

import android.app.Activity
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager

import ads.mediation.AdAdapter
import ads.mediation.AdAdapter.AdType
import ads.mediation.AdAdapter.BannerSize
import ads.mediation.AdConfig
import ads.mediation.AdEvent
import ads.mediation.AdEventType
import ads.mediation.AdLog
import ads.mediation.EventListener
import ads.mediation.TrackerInfo

import app.battery.DialogClickListener
import app.messenger.model.DialogButtonListener

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.totalcleanerlite.android.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object AdManager {

    // Java reads the object as AdManager.instance
    @JvmField
    val instance: AdManager = this

    /**
     * Filled by showRewardedVideo from the default SharedPreferences while still null, then reused
     * on later calls.
     */
    @JvmField
    var prefs: SharedPreferences? = null
    private var loadingDialog: AlertDialog? = null
        set(value) {
            field = value
        }

    /**
     * Called from RewardedLoadCallback.onLoadFailed and RewardedShowCallback.onOpened; it does
     * nothing when no dialog exists or it is already hidden.
     */
    internal fun dismissLoadingDialog() {
        loadingDialog?.let { if (it.isShowing) loadingDialog?.dismiss() }
    }

    @JvmField
    var adsEnabled = true

    /**
     * With replay = 0, an event emitted while nothing is collecting is dropped, not buffered for
     * later subscribers.
     */
    private val adEvents = MutableSharedFlow<AdEvent>(replay = 0)
    /**
     * Running per-type count, incremented by recordEvent before the event is emitted.
     */
    val eventCounts = hashMapOf<AdEventType, Int>()

    private val userEvents = MutableSharedFlow<Any>(replay = 0)

    @JvmField
    var adapter: AdAdapter? = null

    @JvmField
    var pendingAd: TrackerInfo? = null

    @JvmField
    var config = AdConfig()

    /**
     * When adsEnabled is false, the custom checker is never invoked. When no checker is
     * configured, adsEnabled alone decides.
     */
    val isAdsAllowed: Boolean
        get() = adsEnabled && (config.customAdsAllowChecker == null || config.customAdsAllowChecker!!())

    /**
     * Starts at -1, so before the first interstitial the elapsed time in showInterstitial is about
     * the whole epoch and the time gate passes.
     */
    private var lastInterstitialTime: Long = -1
    /**
     * The user-action gate applies only once this is above zero, so the first interstitial ignores
     * noInterstitialClicks.
     */
    private var interstitialCount = 0
    private var userActionCount: Int = 0
    /**
     * Cleared by showRewardedAd at the start of each attempt and set by
     * RewardedShowCallback.onReward; onClosed reads it to decide whether to pay out.
     */
    internal var rewardEarned = false
    // Set when the loading dialog of a rewarded video is cancelled
    @JvmField
    var rewardCancelled = false

    /**
     * Stored by showRewardedVideo after the approval step; RewardedShowCallback.onClosed invokes
     * it only when a reward was earned.
     */
    @JvmField
    var rewardCallback: EventListener? = null

    @Suppress("unused")
    val isFullscreenAdShowing: Boolean get() = adapter != null && adapter!!.isFullscreenAdShowing()

    fun hasAdapter(): Boolean = adapter != null


    @Suppress("unused")
    val eventFlow: SharedFlow<AdEvent> get() = adEvents.asSharedFlow()

    /**
     * Logs the event, with extraData when present, and bumps its count. It then emits the event on
     * a new IO coroutine, so the caller never waits for collectors. For example, two
     * MANAGER_INTER_MISSED events leave its count at 2.
     */
    fun recordEvent(event: AdEvent) {
        if (event.extraData == null) AdLog.logInfo("adEvent: ${event.eventId}")
        else AdLog.logInfo("adEvent: ${event.eventId} (${event.extraData})")
        val prevEventCount = eventCounts.getOrElse(event.eventId, { 0 })
        eventCounts[event.eventId] = prevEventCount + 1
        CoroutineScope(Dispatchers.IO).launch { adEvents.emit(event) }
    }

    @Suppress("unused")
    fun registerUserAction() {
        userActionCount += 1
        AdLog.logInfo("Registered user action. Total amount = $userActionCount")
    }

    // =============================================================================================
    // Создание баннерных View
    fun createNativeView(activity: Activity, size: BannerSize, placement: String?): View? {
        // Returns the adapter's banner view when one is ready. If the adapter returns null, a
        // NATIVE load is requested so that a later call can succeed, and null is returned now.
        if (!isAdsAllowed) return null
        var view: View? = null
        if (adapter != null) view = adapter!!.createBannerView(activity, size, placement)
        if (view == null && adapter != null)
            adapter?.loadAd(activity, AdType.NATIVE)
        return view
    }

    // =============================================================================================
    // Получение состояний показа

    fun canShowAdType(adType: AdType): Boolean {
        // Elvis binds tighter than &&, so this reads isAdsAllowed && (canShow, or false when
        // adapter is null).
        return isAdsAllowed && adapter?.canShow(adType) ?: false
    }

    fun showLoadingDialog(activity: Activity) {
        // Each call overwrites loadingDialog without dismissing the earlier dialog, so
        // dismissLoadingDialog only reaches the newest one. Because setCancelable(false) is used,
        // a back press cannot close it; only the Cancel button can.
        loadingDialog = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_animation_loading, null, false).let {
                MaterialAlertDialogBuilder(activity).apply {
                    setCancelable(false)
                    setView(it)
                    setNegativeButton(android.R.string.cancel, DialogButtonListener.ENABLE_BUTTON)
                }.create()
            }
        loadingDialog?.show()
    }

    // =============================================================================================
    // Показ разных типов реклам. Возвращает результат
    fun showAppOpenAd(activity: Activity, placement: String?): Boolean {
        // Returns true only when the adapter reports the ad shown, or when the stub path is taken.
        if (!isAdsAllowed) return false

        if (adapter == null) return false
        if (isFullscreenAdShowing) {
            AdLog.logInfo("Skipped AppOpenAds because fullscreen ad is showing")
            return false
        }
        // Take sub-emulation
        if (config.stubAppOpenAds && adapter?.canShow(AdType.APP_OPEN_ADS) == true) {
            // No ad is shown on this path, yet lastInterstitialTime is refreshed, so a
            // showInterstitial call within noInterstitialDuration afterwards is skipped.
            AdLog.logInfo("Inter debug stub... but showing is fixed")
            Toast.makeText(activity, R.string.debug_stubAppOpenAds, Toast.LENGTH_SHORT).show()
            lastInterstitialTime = System.currentTimeMillis()
            return true
        }
        return adapter?.showAppOpenAd(activity, placement) ?: false
    }

    fun showBanner(
        activity: Activity,
        vgContainer: ViewGroup,
        placement: String?,
        force: Boolean
    ) {
        adapter?.let {
            // Without an adapter nothing happens. When ads are not allowed, force still lets the
            // banner-ad path run; otherwise the adapter's showBanner is called instead.
            if (!isAdsAllowed && !force) {
                it.showBanner(activity, vgContainer)
                return
            }
            // A BANNER load is requested when none is ready, and showBannerAd is then called
            // either way.
            if (!canShowAdType(AdType.BANNER))
                adapter?.loadAd(activity, AdType.BANNER)
            // Post the request
            it.showBannerAd(activity, vgContainer, placement)
        }
    }

    fun showInterstitial(activity: Activity, placement: String?): Boolean {
        // Gates run in this order: allowed, adapter, time, user actions, fullscreen, stub. Each
        // miss records MANAGER_INTER_MISSED with a reason naming the first gate that failed.
        if (!isAdsAllowed) {
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "not_allowed"))
            return false
        }
        if (adapter == null) {
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "null_adapter"))
            return false
        }
        // Example: with noInterstitialDuration at 30000 and the last show 10000 ms ago, 10000 <
        // 30000, so the call is skipped with reason "time".
        if (System.currentTimeMillis() - lastInterstitialTime < config.noInterstitialDuration) {
            // It is too often for interstitial
            AdLog.logInfo("Skipped inter showing, because too often")
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "time"))
            return false
        }
        // Example: after one shown interstitial, with noInterstitialClicks at 3 and two registered
        // actions, 2 < 3, so the call is skipped.
        if (interstitialCount > 0 && userActionCount < config.noInterstitialClicks) {
            // No enough actions to show interstitial
            AdLog.logInfo("Skipped inter showing, because not enough user actions")
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "user_actions"))
            return false
        }
        if (isFullscreenAdShowing) {
            AdLog.logInfo("Skipped Interstitial because fullscreen ad is showing")
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "fullscreen_ad"))
            return false
        }
        // Take sub-emulation
        if (config.stubInterstitial && adapter?.canShow(AdType.INTERSTITIAL) == true) {
            AdLog.logInfo("Inter debug stub... but showing is fixed")
            Toast.makeText(activity, R.string.debug_stubInterstitial, Toast.LENGTH_SHORT).show()
            lastInterstitialTime = System.currentTimeMillis()
            return true
        }
        val result = adapter?.showInterstitial(activity, placement) ?: false
        // ----------------------------------------------------------------------------------
        // Some adapter-specific things:
        if (result) {
            // Increase the counter of displayed inter
            interstitialCount++
            lastInterstitialTime = System.currentTimeMillis()
            // Reset the action counter
            userActionCount = 0
            // A successful show restarts both pacing gates: the timer starts from now and the
            // action count from zero.
            AdLog.logInfo("Reset user actions counter to 0")
        } else {
            // On failure the adapter is asked to load an interstitial if none is ready, so a later
            // call may succeed.
            recordEvent(AdEvent(AdEventType.MANAGER_INTER_MISSED, "adapter"))
            if (!canShowAdType(AdType.INTERSTITIAL)) {
                adapter?.loadAd(activity, AdType.INTERSTITIAL)
            }
        }
        return result
    }

    fun showRewardedVideo(
        activity: Activity,
        checkAllowed: Boolean,
        skipApproval: Boolean,
        placement: String?,
        callback: EventListener?
    ) {
        // Passing checkAllowed = false lets a rewarded video bypass isAdsAllowed. A missing
        // adapter or an open fullscreen ad still stop it silently.
        if (checkAllowed && !isAdsAllowed) return
        if (adapter == null) return
        if (isFullscreenAdShowing) {
            AdLog.logInfo("Skipped Rewarded video because fullscreen ad is showing")
            return
        }
        // The approval dialog appears unless skipApproval is set, the config disables it, or
        // rewardedVideoApproved is already true. When the dialog appears, the method returns
        // without loading any ad or storing the callback.
        if (!skipApproval && config.showRewardedApproveDialog) {
            val pref = prefs ?: PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            prefs = pref
            if (!pref.getBoolean("rewardedVideoApproved", false)) {
                // Show approve window before actual ad
                recordEvent(AdEvent(AdEventType.MANAGER_REWARD_APPROVE_DIALOG_SHOWN, null))
                AlertDialog.Builder(activity).apply {
                    setIcon(R.drawable.ic_rewarded_video)
                    setTitle(R.string.main_rewardedVideo_title)
                    setMessage(R.string.main_rewardedVideo_msg)
                    setCancelable(false)
                    setPositiveButton(
                        R.string.action_okNoRemind,
                        DialogClickListener(activity, placement, 1)
                    )
                    setNegativeButton(android.R.string.cancel, CancelClickListener.INSTANCE)
                    setOnDismissListener(DismissListener.INSTANCE)
                    show()
                }
                return
            }
        }

        // The approve dialog passed, adPref checked
        // Set the reward given callback
        rewardCallback = callback
        // Take sub-emulation
        if (config.stubRewarded && adapter?.canShow(AdType.REWARDED_VIDEO) == true) {
            // The stub grants the reward at once through callback without any ad, and rewardEarned
            // is left untouched.
            callback?.onRewarded()
            Toast.makeText(activity, R.string.debug_stubRewarded, Toast.LENGTH_SHORT).show()
            return
        }

        showRewardedAd(activity, placement)
    }

    /**
     * Resets both reward flags, installs a fresh RewardedLoadCallback and starts the
     * REWARDED_VIDEO load. The ad is displayed later, from that callback's onLoaded.
     */
    fun showRewardedAd(activity: Activity, placement: String?) {
        rewardCancelled = false
        rewardEarned = false
        adapter?.setVideoCallback(RewardedLoadCallback(activity, placement))
        adapter?.loadAd(activity, AdType.REWARDED_VIDEO)
    }


    class RewardedLoadCallback(
        private val activity: Activity,
        private val placement: String?
    ) : AdAdapter.VideoAdCallback {
        /**
         * The loading dialog stays up until RewardedShowCallback.onOpened or onLoadFailed
         * dismisses it.
         */
        override fun onLoading() {
            if (activity.isFinishing) return
            showLoadingDialog(activity)
        }

        override fun onLoadFailed() {
            // The callback is cleared before the finishing check, so it is detached even when the
            // activity is gone.
            adapter?.setVideoCallback(null)
            if (activity.isFinishing) return
            dismissLoadingDialog()
            Toast.makeText(activity, "Can't load ad, try again later", Toast.LENGTH_SHORT).show()
        }

        override fun onLoaded() {
            adapter?.setVideoCallback(null)
            if (activity.isFinishing) return
            // If the loading dialog was cancelled while the ad loaded, the loaded ad is not shown.
            if (!rewardCancelled) {
                adapter?.showFullscreenAd(activity, placement, RewardedShowCallback(activity))
            }
        }
    }
}
