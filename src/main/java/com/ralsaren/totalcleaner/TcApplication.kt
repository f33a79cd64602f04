/*
 * Sets up process-wide state when the app starts and keeps the shared fields and preference
 * helpers that the rest of the app reads through the static instance. onCreate runs in a fixed
 * order: logging, notification channels, database, preferences, locale tracking, billing, remote
 * config with its cached JSON, a background maintenance thread, a periodic worker and a
 * screen-state receiver. After that it logs analytics about disabled notifications, tracks the
 * started activity, shows an app-open ad when the process comes to the foreground, and sends a
 * delayed broadcast. Most helpers dereference prefs with !!, so they must not run before onCreate
 * assigns it. initAds wires the ad adapter and its callbacks once per process, and only for
 * non-premium users.
 */
package com.ralsaren.totalcleaner

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.appodeal.ads.Appodeal
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.totalcleanerlite.android.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.analytics.AnalyticsHelper
import ads.AdEventListener
import app.ads.AdInitWait
import ads.AdLogHandler
import app.ads.AdManager
import ads.AdStateHandler
import ads.VideoCallbackHandler
import app.appodeal.AppodealAdapter
import config.CleanupSettings
import config.LogTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.messenger.model.TaskDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import locale.LifecycleTracker
import locale.LocaleActivityCallbacks
import locale.LocaleComponentCallbacks
import localestore.LocaleHolder
import ads.mediation.AdAdapter
import ads.mediation.AdConfig
import ads.mediation.AdLog
import app.news.NewsRepository
import purchase.BillingListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import timber.log.Timber
import ads.mediation.AdEventSink

class TcApplication : Application() {
    /**
     * Opened lazily by getDatabase, which replaces it with a new writable handle whenever it is
     * null or closed.
     */
    @kotlin.jvm.JvmField
    var database: SQLiteDatabase? = null
    /**
     * Null until onCreate assigns it, so every helper that uses prefs!! throws
     * NullPointerException if called earlier.
     */
    @JvmField
    var prefs: SharedPreferences? = null
    @JvmField
    var billingClient: BillingClient? = null

    /**
     * Loaded from "isSubscribed" in onCreate and written back by syncSubscriptionState;
     * isPremiumUser also checks premium_date.
     */
    @kotlin.jvm.JvmField
    var isPremium = false
    @JvmField
    var otbShortcutCreated = false
    /**
     * 0 means the count has not been read from preferences yet in this process; recordBoost loads
     * it on first use.
     */
    @JvmField
    var otbShortcutAskCount = 0
    /**
     * -1 means not yet read; after the first isSmartChargerEnabled call it holds 1 or 0 from the
     * "smartCharger" preference.
     */
    @JvmField
    var smartChargerState = -1
    @JvmField
    val ramMonitor = BillingListener(this)
    @JvmField
    val newsRepository = NewsRepository(this)

    @kotlin.jvm.JvmField
    var appSettings = CleanupSettings()

    @kotlin.jvm.JvmField
    var notificationHelper: NotificationHelper? = null
    @JvmField
    var appState: AppState? = null

    @kotlin.jvm.JvmField
    var firstRun = true

    /**
     * initAds writes this on every call, null included, while currentActivity keeps the last
     * non-null activity.
     */
    @kotlin.jvm.JvmField
    var lastActivity: MyActivity? = null

    @JvmField
    var currentActivity: MyActivity? = null
    /**
     * Holds the activity whose onStart ran most recently; the process-level onStart observer reads
     * it to decide whether to show an app-open ad.
     */
    @JvmField
    var foregroundActivity: Activity? = null

    /**
     * 0 until the first updatePresenceTime call, so that first call always saves the time.
     */
    @kotlin.jvm.JvmField
    var lastPresenceTime = 0L
    @JvmField
    var skuDetailsMap = HashMap<String, SkuDetails?>()

    /**
     * Runs during construction, before attachBaseContext and onCreate, so instance and appState
     * exist before any startup code runs; the NotificationHelper singleton is created only if none
     * exists yet.
     */
    init {
        if (NotificationHelper.instance == null) NotificationHelper.instance = NotificationHelper(
            this
        )
        notificationHelper = NotificationHelper.instance
        appState = AppState(this)
        instance = this
    }

    /**
     * Receives the outcome of connectBilling: a connected client, or a failure when setup returns
     * a non-OK response code.
     */
    interface BillingCallback {
        fun onConnected(billingClient: BillingClient?)
        fun onConnectionFailed()
    }

    /**
     * Reuses the current client when it is ready; otherwise a new BillingClient replaces
     * billingClient before setup starts.
     */
    fun connectBilling(billingCallback: BillingCallback) {
        // Copied into a local so the null and isReady checks apply to a single value.
        val client = billingClient
        if (client != null && client.isReady) {
            billingCallback.onConnected(billingClient)
            return
        }
        val billingClientImpl = BillingClient.newBuilder(this).setListener(ListenerDispatcher(this, 1))
            .enablePendingPurchases().build()
        billingClient = billingClientImpl
        billingClientImpl.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Response code 0 is the billing library's OK code; the callback reads the field,
                // which holds the client built above unless another call has replaced it.
                if (result.responseCode == 0) billingCallback.onConnected(
                    billingClient
                ) else billingCallback.onConnectionFailed()
            }

            // A dropped connection is not reported to the callback; the next connectBilling call
            // sees isReady false and builds a new client.
            override fun onBillingServiceDisconnected() {}
        })
    }

    fun getDatabase(): SQLiteDatabase? {
        val db = database
        if (db == null || !db.isOpen) {
            database = AppDatabaseHelper(this).writableDatabase
        }
        return database
    }

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // minSdk 21: the VM loads the secondary dex files itself, so MultiDex is not installed
    }

    /**
     * Returns 0 when the key was never written; onCreate treats 0 as a first launch.
     */
    val firstLaunchTime: Long
        get() = prefs!!.getLong("time_first_launch", 0)
    val premiumRewardedCount: Int
        get() = prefs!!.getInt("premium_rewarded", 0)

    override fun onCreate() {
        val tree: Timber.Tree = LogTree.INSTANCE
        val forest = Timber.Forest
        Timber.plant(tree)
        forest.e("App is started in MAIN process")
        // initAds reads this flag to set Appodeal testing and to stub interstitials.
        testingMode = false
        Locale.getDefault().country.equals("us", ignoreCase = true)
        AnalyticsHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                        "channelMain",
                        getString(R.string.settings_smartGuard_title),
                        NotificationManager.IMPORTANCE_LOW
                    )
                )
                mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                        "channel_ram",
                        getString(R.string.title_ramManger),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
                mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                        "channel_battery",
                        getString(R.string.title_smartCharger),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
                mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                        "channel_MessengerCleaner",
                        getString(R.string.title_messengerCleaner),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
                mNotificationManager.createNotificationChannel(
                    NotificationChannel(
                        "channel_premium",
                        getString(R.string.notification_junkScheduler_channel),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }
        }
        // Opens or reopens the database before anything else touches it.
        getDatabase()
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Must come after prefs is assigned on the line above, because firstLaunchTime
        // dereferences prefs!!.
        var firstLaunch = firstLaunchTime == 0L
        // A fresh install reads the default -1, which differs from 92. The code then stores 92 and
        // cancels all shown notifications, so this runs once for each install or update to this
        // build.
        if (prefs!!.getInt("lastKnownVersionCode", -1) != 92) {
            prefs!!.edit()
                .putInt("lastKnownVersionCode", 92)
                .apply()
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            mNotificationManager?.cancelAll()
        }

        val localeHolder = LocaleHolder(this, Locale.getDefault())
        // Throws IllegalStateException if a tracker already exists, so this block can run only
        // once per process.
        check(LifecycleTracker.instance == null) { "Already initialized" }
        val lifecycleTracker = LifecycleTracker(localeHolder)
        registerActivityLifecycleCallbacks(LocaleActivityCallbacks(lifecycleTracker))
        registerComponentCallbacks(LocaleComponentCallbacks(this, lifecycleTracker))
        // The locale is applied to the application before the tracker is published as the
        // singleton.
        lifecycleTracker.applyLocale(this, localeHolder.getLocale())
        LifecycleTracker.instance = lifecycleTracker
        // The cached subscription flag is set before billing connects, so isPremium has a value
        // right away.
        isPremium = prefs!!.getBoolean("isSubscribed", false)
        connectBilling(PurchaseSyncListener(this))
        val appConfig = AppConfig.getInstance()
        val configInitTask = AppInitializer(this, firstLaunch)
        appConfig.application = this
        // The init task runs now if the config is ready; otherwise it is queued in pendingTasks to
        // run later.
        if (appConfig.isReady) configInitTask.run() else appConfig.pendingTasks.add(configInitTask)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        appConfig.remoteConfig = remoteConfig
        // Loads bundled defaults asynchronously; completion is delivered to appConfig through the
        // dispatcher.
        val task: Task<Void> = remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        @Suppress("UNCHECKED_CAST")
        task.addOnCompleteListener(ListenerDispatcher(appConfig, 0) as OnCompleteListener<Void>)
        // Parses the last saved config response. Malformed JSON is swallowed and leaves json null,
        // so parseConfig is skipped and configJson keeps its previous value.
        val cachedConfig = appConfig.application.prefs!!.getString("json_config_response", null)
        if (cachedConfig != null) {
            val json: JSONObject? = try {
                JSONObject(cachedConfig).also { appConfig.configJson = it }
            } catch (ignored: JSONException) {
                null
            }
            if (json != null) appConfig.parseConfig(json)
        }
        appConfig.fetchConfigIfStale()
        appConfig.applyProIntervals()
        // The maintenance task runs on its own thread, off the main thread.
        Thread(MaintenanceTask(this, 0)).start()
        // 900000 ms is 15 minutes, the shortest period WorkManager allows for periodic work.
        val problemFinderRequest =
            PeriodicWorkRequest.Builder(
                ProblemFinderWorker::class.java,
                900000L,
                TimeUnit.MILLISECONDS
            )
        problemFinderRequest.addTag("problemFinderWorker")
        // With the KEEP policy, an already scheduled worker of the same unique name stays in
        // place, so restarting the app does not reset its period.
        val request = problemFinderRequest.build()
        // Enqueues the periodic worker as unique work under its tag name
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "problemFinderWorker",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, so
        // this receiver lives as long as the process.
        val screenStateFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT)
        registerReceiver(ScreenStateReceiver(this), screenStateFilter)
        val notificationManager = NotificationManagerCompat.from(this)
        // If all notifications are off, one event is logged and the per-channel checks are
        // skipped; otherwise each checked channel logs its own event.
        if (!notificationManager.areNotificationsEnabled()) {
            AnalyticsHelper.logEvent("notification_all_disabled", null)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val systemNotificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                if (systemNotificationManager != null) {
                    if (isChannelDisabled(systemNotificationManager, "channelMain")) {
                        AnalyticsHelper.logEvent(
                            "notification_guard_disabled",
                            null
                        )
                    }
                    if (isChannelDisabled(systemNotificationManager, "channel_battery")) {
                        AnalyticsHelper.logEvent(
                            "notification_batteryAlarm_disabled",
                            null
                        )
                    }
                    if (isChannelDisabled(systemNotificationManager, "channel_ram")) {
                        AnalyticsHelper.logEvent(
                            "notification_boostAlarm_disabled",
                            null
                        )
                    }
                    if (isChannelDisabled(systemNotificationManager, "channel_MessengerCleaner")) {
                        AnalyticsHelper.logEvent(
                            "notification_messengerCleaner_disabled",
                            null
                        )
                    }
                }
            }
        }
        // Only onActivityStarted does anything; it records the activity for the process foreground
        // observer below.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                foregroundActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // onStart fires when the whole process moves to the foreground, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                val application = this@TcApplication
                val activity = application.foregroundActivity
                // No app-open ad is shown while the splash screen is the foreground activity.
                if (activity is SplashActivity) return

                // Show AoAd if activity is in foreground
                if (activity != null) {
                    val entry = application.appSettings.appOpen
                    if (entry.isEnabled()) {
                        AdManager.instance
                            .showAppOpenAd(activity, entry.id)
                    }
                }
            }

            override fun onCreate(owner: LifecycleOwner) {}
            override fun onResume(owner: LifecycleOwner) {}
            override fun onPause(owner: LifecycleOwner) {}
            override fun onStop(owner: LifecycleOwner) {}
            override fun onDestroy(owner: LifecycleOwner) {}
        })
        // Actualizes the services (MainService per the Smart Guard setting) a second after start
        Handler(Looper.getMainLooper()).postDelayed(
            { sendBroadcast(Intent(this, ServicesStarterReceiver::class.java)) }, 1000L
        )
        super.onCreate()
    }

    /**
     * Example: with lastPresenceTime 0 the first call saves; a call 10 minutes later saves
     * nothing; one 16 minutes after the save writes again, since 1000*60*15 is 900000 ms.
     */
    fun updatePresenceTime() {
        val time = System.currentTimeMillis()
        // Presence saving in main process at 15 minutes intervals
        if (time - lastPresenceTime > 1000 * 60 * 15) {
            lastPresenceTime = time
            prefs!!.edit().putLong("time_lastPresence", time).apply()
        }
    }

    /**
     * True only when the remote config reports an actualVersionCode above 92.
     */
    fun isUpdateAvailable(): Boolean {
        return 92 < AppConfig.getInstance().actualVersionCode
    }

    /**
     * Either the subscription flag or any positive premium_date counts as premium.
     */
    fun isPremiumUser(): Boolean {
        return isPremium || prefs!!
            .getLong("premium_date", 0) > 0
    }

    /**
     * A null manager falls back to the system service. A missing channel counts as disabled, as
     * does one with IMPORTANCE_NONE. getNotificationChannel needs API 26, which the caller in
     * onCreate checks first.
     */
    fun isChannelDisabled(mNotificationManager: NotificationManager?, channelId: String?): Boolean {
        val notificationChannel = (mNotificationManager
            ?: getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel(channelId)
        return notificationChannel == null || notificationChannel.importance == NotificationManager.IMPORTANCE_NONE
    }

    /**
     * The preference, which defaults to true, is read once per process; later changes to it are
     * not seen unless smartChargerState is reset to -1.
     */
    fun isSmartChargerEnabled(): Boolean {
        if (smartChargerState == -1) //smartCharger on settings
            smartChargerState =
                if (prefs!!.getBoolean("smartCharger", true)) 1 else 0
        return if (smartChargerState == 1) true else false
    }

    /**
     * Defaults to true when the preference has never been set.
     */
    fun isSmartGuardEnabled(): Boolean {
        return prefs!!.getBoolean("smartGuard", true)
    }

    /**
     * Saves the boost time, then counts boosts toward asking for the shortcut until one has been
     * created. Example: stored count 2 and cached 0 give 3, which is saved; the next call gives 4
     * without reading preferences.
     */
    fun recordBoost() {
        prefs!!.edit()
            .putLong("time_boost", System.currentTimeMillis())
            .apply()
        if (otbShortcutCreated || prefs!!.getBoolean(
                "bool_isOtbShortcutCreated",
                false
            )
        ) {
            otbShortcutCreated = true
            return
        }
        otbShortcutAskCount = if (otbShortcutAskCount == 0) {
            prefs!!.getInt(
                "count_askForOtbShortcut",
                0
            ) + 1
        } else otbShortcutAskCount + 1
        prefs!!.edit()
            .putInt("count_askForOtbShortcut", otbShortcutAskCount).apply()
    }

    /**
     * Persists the in-memory flag; on becoming premium it also applies the pro intervals.
     */
    fun syncSubscriptionState() {
        prefs!!.edit().putBoolean("isSubscribed", isPremium).apply()
        if (isPremium) {
            AppConfig.getInstance().applyProIntervals()
        }
    }

    /**
     * A null activity clears lastActivity and returns before any ad work. Premium users get ads
     * turned off, and the adapter is never initialized.
     */
    fun initAds(activity: MyActivity?) {
        if (activity != null) currentActivity = activity
        lastActivity = activity
        if (activity == null) return
        val adManager = AdManager.instance
        if (isPremiumUser()) {
            AdManager.adsEnabled = false
        } else {
            AdManager.adsEnabled = true
            if (!adManager.hasAdapter()) {
                // Starts collecting ad manager events on the Default dispatcher before the adapter
                // is created, so events from initialization are handled.
                AdManager.eventFlow.onEach(InitAdManagerAction()::invoke).launchIn(CoroutineScope(Dispatchers.Default))
                val adAdapter =
                    AppodealAdapter("YOUR_APPODEAL_APP_KEY")
                Appodeal.setTesting(testingMode)
                val adConfig = AdConfig()
                adConfig.noInterstitialClicks = AppConfig.getInstance().usedRamDeviationPercent.toLong()
                adConfig.stubInterstitial = testingMode

                // Enable caching to load ads during initialization.
                adConfig.adTypesForCachingOnInit = listOf(
                    AdAdapter.AdType.INTERSTITIAL,
                    AdAdapter.AdType.BANNER,
                    AdAdapter.AdType.NATIVE
                )
                // The adapter is installed only once. Its config, any pending tracker info and all
                // callbacks are set before initialize runs, so events raised during initialization
                // reach the callbacks.
                if (AdManager.adapter == null) {
                    AdLog.logInfo("AdAdapter is initializing")
                    AdManager.adapter = adAdapter
                    AdManager.config = adConfig
                    val trackerInfo = AdManager.pendingAd
                    if (trackerInfo != null) adAdapter.setTrackerInfo(trackerInfo)
                    AdManager.adapter?.setInterstitialCallback(AdEventListener())
                    AdManager.adapter?.setBannerCallback(TaskDispatcher.INSTANCE)
                    AdManager.adapter?.setNativeCallback(AdLogHandler)
                    AdManager.adapter?.setEventSink(AdEventSink())
                    AdManager.adapter?.setVideoCallback(VideoCallbackHandler)
                    AdManager.adapter?.setAppOpenCallback(AdStateHandler)

                    val initStart = System.currentTimeMillis()
                    // The start time goes to AdInitWait together with the activity.
                    adAdapter.initialize(activity, AdInitWait(initStart, activity))
                }
                val config = AppConfig.getInstance()
                val runInitTasks = ConfigRefreshCallback.INSTANCE
                // Like the config init task in onCreate: runs now if the config is ready,
                // otherwise it is queued.
                if (config.isReady) runInitTasks.run() else config.pendingTasks.add(runInitTasks)
            }
        }
    }

    companion object {
        @JvmField
        var testingMode = false

        @JvmField
        var active = true

        @JvmField
        var lastPresenceChannelId = "channel_lastPresence"

        /**
         * Assigned in the init block; reading it before the application is constructed throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: TcApplication
    }
}
