package com.ralsaren.totalcleaner

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import androidx.activity.e_2
import androidx.lifecycle.f_2
import androidx.lifecycle.n_2
import androidx.lifecycle.v_2
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.SkuDetails
import com.appodeal.ads.Appodeal
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.analytics.FirebaseAnalytics
import com.totalcleanerlite.android.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParserException
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.analytics.AnalyticsHelper
import ads.AdEventListener
import ads.AdInitCallback
import ads.AdLogHandler
import app.ads.AdManager
import ads.AdStateHandler
import ads.VideoCallbackHandler
import app.appodeal.AppodealAdapter
import billing.BillingServiceConnection
import billing.PurchasesReceiver
import billing.SetupListener
import billing.SetupResult
import billing.SetupResults
import compat.NotificationManagerCompatHelper
import config.CleanupSettings
import config.LogTree
import configstore.ConfigContainer
import coroutines.CoroutineScope
import coroutines.Dispatchers
import app.messenger.model.TaskDispatcher
import firebase.FirebaseApp
import flow.launchIn
import flow.onEach
import locale.LifecycleTracker
import locale.LocaleActivityCallbacks
import locale.LocaleComponentCallbacks
import localestore.LocaleHolder
import ads.mediation.AdAdapter
import ads.mediation.AdConfig
import ads.mediation.AdLog
import multidex.MultiDex
import app.news.NewsRepository
import purchase.BillingListener
import remoteconfig.FirebaseRemoteConfig
import timber.Timber
import ads.mediation.AdEventSink
import work.PeriodicWorkRequest
import workimpl.WorkContinuationImpl
import workimpl.WorkManagerImpl

/**
 * Process-wide application object; the init block stores it in the companion's instance during
 * construction, so it is set before attachBaseContext and onCreate run.
 */
class TcApplication : Application() {
    @kotlin.jvm.JvmField
    var database: SQLiteDatabase? = null
    var prefs: SharedPreferences? = null
    var billingClient: BillingClient? = null

    @kotlin.jvm.JvmField
    var isPremium = false
    var otbShortcutCreated = false
    var otbShortcutAskCount = 0
    /**
     * Cached smartCharger setting: -1 means not yet read from prefs, 1 means enabled, 0 means
     * disabled.
     */
    var smartChargerState = -1
    val billingListener = BillingListener(this)
    val adsListener = NewsRepository(this)

    @kotlin.jvm.JvmField
    var appSettings = CleanupSettings()

    @kotlin.jvm.JvmField
    var appManager: NotificationHelper? = null
    var appState: AppState? = null

    @kotlin.jvm.JvmField
    var firstRun = true

    @kotlin.jvm.JvmField
    var lastActivity: MyActivity? = null

    var currentActivity: MyActivity? = null
    var foregroundActivity: Activity? = null

    @kotlin.jvm.JvmField
    var lastPresenceTime = 0L
    var skuDetailsMap = HashMap<String, SkuDetails?>()

    init {
        // NotificationHelper.instance is created only if absent, so an existing helper is reused
        // rather than replaced.
        if (NotificationHelper.instance == null) NotificationHelper.instance = NotificationHelper(
            this
        )
        appManager = NotificationHelper.instance
        appState = AppState(this)
        instance = this
    }

    interface BillingCallback {
        fun onConnected(billingClient: BillingClient?)
        fun onConnectionFailed()
    }

    /**
     * Reuses the current client when its b() check passes; otherwise a new BillingClientImpl
     * replaces billingClient before setup starts.
     */
    fun connectBilling(billingCallback: BillingCallback) {
        val client = billingClient
        if (client != null && client.b()) {
            billingCallback.onConnected(billingClient)
            return
        }
        val listenerDispatcher = ListenerDispatcher(this, 1)
        val billingClientImpl = BillingClientImpl(true, this, listenerDispatcher)
        billingClient = billingClientImpl
        val setupListener = object : SetupListener {
            override fun onSetupFinished(result: SetupResult) {
                // Only response code 0 counts as connected; every other setup result goes to
                // onConnectionFailed.
                if (result.responseCode == 0) billingCallback.onConnected(
                    billingClient
                ) else billingCallback.onConnectionFailed()
            }
        }
        // Each of these early branches reports through setupListener at once, so the callback
        // always fires without a bind attempt.
        if (billingClientImpl.b()) {
            zzb.zzm("BillingClient", "Service connection is valid. No need to re-initialize.")
            setupListener.onSetupFinished(SetupResults.connectionValid)
        } else if (billingClientImpl.a == 1) {
            zzb.zzn("BillingClient", "Client is already in the process of connecting to billing service.")
            setupListener.onSetupFinished(SetupResults.alreadyConnecting)
        } else if (billingClientImpl.a == 3) {
            zzb.zzn("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
            setupListener.onSetupFinished(SetupResults.clientClosed)
        } else {
            // State 1 is set before binding, so a second call in this window reports
            // alreadyConnecting.
            billingClientImpl.a = 1
            val broadcastManager = billingClientImpl.d
            val receiver = broadcastManager.b as PurchasesReceiver
            val receiverContext = broadcastManager.a as Context
            val filter = IntentFilter("com.android.vending.billing.PURCHASES_UPDATED")
            // The registered flag keeps the purchases receiver from being registered twice on the
            // same context.
            if (!receiver.registered) {
                receiverContext.registerReceiver(receiver.broadcastManager.b as PurchasesReceiver, filter)
                receiver.registered = true
            }
            zzb.zzm("BillingClient", "Starting in-app billing setup.")
            // On this path the listener is handed to BillingServiceConnection and is not called
            // directly after a successful bind.
            billingClientImpl.g = BillingServiceConnection(billingClientImpl, setupListener)
            val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
            intent.setPackage("com.android.vending")
            val list = billingClientImpl.e.packageManager.queryIntentServices(intent, 0)
            // Only the first resolved service is used, and only if it belongs to
            // com.android.vending and has a class name.
            if (list != null && list.isNotEmpty()) {
                val serviceInfo = list[0].serviceInfo
                if (serviceInfo != null) {
                    val packageName = serviceInfo.packageName
                    val name = serviceInfo.name
                    if ("com.android.vending" == packageName && name != null) {
                        val component = ComponentName(packageName, name)
                        val bindIntent = Intent(intent)
                        bindIntent.component = component
                        bindIntent.putExtra("playBillingLibraryVersion", billingClientImpl.b)
                        // Flag 1 is Context.BIND_AUTO_CREATE.
                        if (billingClientImpl.e.bindService(bindIntent, billingClientImpl.g, 1)) {
                            zzb.zzm("BillingClient", "Service was bonded successfully.")
                            return
                        }
                        zzb.zzn("BillingClient", "Connection to Billing service is blocked.")
                    } else {
                        zzb.zzn("BillingClient", "The device doesn't have valid Play Store.")
                    }
                }
            }
            // Every failed bind path ends here: the state returns to 0 so a later call can retry,
            // and the callback gets billingUnavailable.
            billingClientImpl.a = 0
            zzb.zzm("BillingClient", "Billing service unavailable on device.")
            setupListener.onSetupFinished(SetupResults.billingUnavailable)
        }
    }

    fun getDatabase(): SQLiteDatabase? {
        val db = database
        // Reopens through AppDatabaseHelper when the handle is null or has been closed.
        if (db == null || !db.isOpen) {
            database = AppDatabaseHelper(this).writableDatabase
        }
        return database
    }

    // Installs the secondary dex files unless the VM supports multidex natively
    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        Log.i("MultiDex", "Installing application")
        if (MultiDex.IS_VM_MULTIDEX_CAPABLE) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
        } else {
            try {
                val appInfo: ApplicationInfo? = try {
                    applicationInfo
                } catch (e: RuntimeException) {
                    Log.w(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                // A context without ApplicationInfo skips patching instead of failing.
                if (appInfo == null) {
                    Log.i(
                        "MultiDex",
                        "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                    )
                    return
                }
                MultiDex.doInstallation(
                    this, File(appInfo.sourceDir), File(appInfo.dataDir),
                    "secondary-dexes", "", true
                )
            } catch (e: Exception) {
                Log.e("MultiDex", "MultiDex installation failure", e)
                // Any install error is rethrown, so the process fails at startup rather than
                // running without its secondary dex files.
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
            Log.i("MultiDex", "install done")
        }
    }

    val firstLaunchTime: Long
        get() = prefs!!.getLong("time_first_launch", 0)
    val premiumRewardedCount: Int
        get() = prefs!!.getInt("premium_rewarded", 0)

    override fun onCreate() {
        val tree: Timber.Tree = LogTree.INSTANCE
        val forest = Timber.Forest
        // Planting the forest into itself would make every log call recurse.
        require(tree !== forest) { "Cannot plant Timber into itself." }
        val trees = Timber.trees
        synchronized(trees) {
            trees.add(tree)
            // The array snapshot is rebuilt under the same lock that guards the list.
            Timber.treeArray = trees.toTypedArray()
        }
        forest.e("App is started in MAIN process")
        testingMode = false
        Locale.getDefault().country.equals("us", ignoreCase = true)
        AnalyticsHelper.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val firebaseApp = FirebaseApp.b()
        firebaseApp.a()
        AnalyticsHelper.remoteConfigService = firebaseApp.d_3.a(zc.o::class.java)
        // Notification channels exist only from API 26; they are created here before any
        // notification can be posted on them.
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
        getDatabase()
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Read after prefs is assigned on the line above; it is true only while time_first_launch
        // is still 0.
        var firstLaunch = firstLaunchTime == 0L
        // 92 is the version code this build compares against; on any other stored value it is
        // saved and all shown notifications are cancelled once.
        if (prefs!!.getInt("lastKnownVersionCode", -1) != 92) {
            prefs!!.edit()
                .putInt("lastKnownVersionCode", 92)
                .apply()
            val mNotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            mNotificationManager?.cancelAll()
        }

        val localeHolder = LocaleHolder(this, Locale.getDefault())
        // LifecycleTracker may be set up only once per process; a second call throws
        // IllegalStateException.
        check(LifecycleTracker.instance == null) { "Already initialized" }
        val lifecycleTracker = LifecycleTracker(localeHolder)
        registerActivityLifecycleCallbacks(LocaleActivityCallbacks(lifecycleTracker))
        registerComponentCallbacks(LocaleComponentCallbacks(this, lifecycleTracker))
        lifecycleTracker.applyLocale(this, localeHolder.getLocale())
        // The instance is published only after both callbacks are registered and the locale is
        // applied.
        LifecycleTracker.instance = lifecycleTracker
        // The stored subscription flag is loaded before billing connects, so premium checks have a
        // value before the billing result arrives.
        isPremium = prefs!!.getBoolean("isSubscribed", false)
        connectBilling(PurchaseSyncListener(this))
        val appConfig = AppConfig.getInstance()
        val configInitTask = ConfigInitTask(this, firstLaunch)
        appConfig.app = this
        // Runs the task now if the config is ready; otherwise it waits in pendingTasks.
        if (appConfig.isReady) configInitTask.run() else appConfig.pendingTasks.add(configInitTask)
        val remoteConfig = FirebaseRemoteConfig.b()
        appConfig.remoteConfig = remoteConfig
        val remoteConfigContext = remoteConfig.a
        val defaults = HashMap<String, String>()
        // Reads the key/value entries of the bundled remote config defaults
        try {
            val resources = remoteConfigContext.resources
            if (resources == null) {
                Log.e(
                    "FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML."
                )
            } else {
                val xml = resources.getXml(R.xml.remote_config_defaults)
                var eventType = xml.eventType
                var value: String? = null
                var tag: String? = null
                var key: String? = null
                // Event codes are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3
                // END_TAG, 4 TEXT.
                while (eventType != 1) {
                    if (eventType == 2) {
                        tag = xml.name
                    } else if (eventType == 3) {
                        if (xml.name == "entry") {
                            // An entry missing its key or value is dropped with a warning; a
                            // repeated key keeps the later value.
                            if (key != null && value != null) {
                                defaults[key] = value
                            } else {
                                Log.w(
                                    "FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag."
                                )
                            }
                            value = null
                            key = null
                        }
                        // Clearing the tag at every end tag makes whitespace text between elements
                        // be ignored.
                        tag = null
                    } else if (eventType == 4 && tag != null) {
                        when (tag) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w(
                                "FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML."
                            )
                        }
                    }
                    eventType = xml.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }
        val defaultsContainer: ConfigContainer? = try {
            ConfigContainer(JSONObject(defaults as Map<*, *>), ConfigContainer.f, JSONArray(), JSONObject())
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            null
        }
        // Without usable defaults a completed task is used, so the completion listener still
        // fires.
        val task: Task<Void> = if (defaultsContainer == null) {
            Tasks.forResult(null)
        } else {
            remoteConfig.f.c(defaultsContainer).onSuccessTask(kc.a_2.f)
        }
        task.addOnCompleteListener(ListenerDispatcher(appConfig, 0))
        val cachedConfig = appConfig.app.prefs!!.getString("json_config_response", null)
        if (cachedConfig != null) {
            // Cached JSON that fails to parse is ignored and leaves configJson unchanged.
            val json: JSONObject? = try {
                JSONObject(cachedConfig).also { appConfig.configJson = it }
            } catch (ignored: JSONException) {
                null
            }
            if (json != null) appConfig.parseConfig(json)
        }
        appConfig.fetchConfigIfStale()
        appConfig.applyProIntervals()
        Thread(MaintenanceTask(this, 0)).start()
        // 900000 ms is 15 minutes, which is the shortest interval WorkManager allows for periodic
        // work.
        val problemFinderRequest =
            PeriodicWorkRequest.Builder(
                ProblemFinderWorker::class.java,
                900000L,
                TimeUnit.MILLISECONDS
            )
        problemFinderRequest.c.add("problemFinderWorker")
        val request = problemFinderRequest.a() as PeriodicWorkRequest
        val workManager = WorkManagerImpl.getInstance(this)
        // Enqueues the periodic worker as unique work under its tag name
        WorkContinuationImpl(
            workManager,
            "problemFinderWorker",
            2,
            Collections.singletonList(request),
            null
        ).v()
        val screenStateFilter = IntentFilter(Intent.ACTION_SCREEN_ON)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT)
        // Screen on, off and user-present broadcasts are delivered only to receivers registered at
        // runtime, not to ones declared in the manifest.
        registerReceiver(ScreenStateReceiver(this), screenStateFilter)
        val notificationManager = NotificationManagerCompatHelper(this)
        // Per-channel events are logged only when notifications as a whole are enabled; otherwise
        // a single event is logged.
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
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                // Holds the most recently started activity, which the app-open ad below is shown
                // over.
                foregroundActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        v_2.i.f.a(object : f_2 {
            override fun g(owner: n_2) {
                val application = this@TcApplication
                val activity = application.foregroundActivity
                // No app-open ad is shown over the splash screen.
                if (activity is SplashActivity) return

                // Show AoAd if activity is in foreground
                if (activity != null) {
                    val entry = application.appSettings.adPolicy
                    if (entry.isEnabled()) {
                        AdManager.instance
                            .showAppOpenAd(this@TcApplication.foregroundActivity, entry.placement)
                    }
                }
            }

            override fun a(owner: n_2) {}
            override fun c(owner: n_2) {}
            override fun d(owner: n_2) {}
            override fun e(owner: n_2) {}
            override fun f(owner: n_2) {}
        })
        Handler().postDelayed(e_2(this, 5), 1000L)
        super.onCreate()
    }

    /**
     * lastPresenceTime starts at 0 and lives only in memory, so the first call in each process
     * always writes.
     */
    fun updatePresenceTime() {
        val time = System.currentTimeMillis()
        // Presence saving in main process at 15 minutes intervals
        if (time - lastPresenceTime > 1000 * 60 * 15) {
            // For example, a last write at 0 and a call at 900001 ms stores the new time, since
            // the gap exceeds 900000 ms.
            lastPresenceTime = time
            prefs!!.edit().putLong("time_lastPresence", time).apply()
        }
    }

    fun isUpdateAvailable(): Boolean {
        // True when the config reports a status above this build's 92; for example, 93 gives true
        // and 92 gives false.
        return 92 < AppConfig.getInstance().lastStatus
    }

    fun isPremiumUser(): Boolean {
        // Either the subscription flag or any positive premium_date makes the user premium.
        return isPremium || prefs!!
            .getLong("premium_date", 0) > 0
    }

    /**
     * A null manager falls back to the system service. getNotificationChannel needs API 26, so
     * callers must check the version first.
     */
    fun isChannelDisabled(mNotificationManager: NotificationManager?, channelId: String?): Boolean {
        val notificationChannel = (mNotificationManager
            ?: getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .getNotificationChannel(channelId)
        // A channel that does not exist counts as disabled, the same as one with importance NONE.
        return notificationChannel == null || notificationChannel.importance == NotificationManager.IMPORTANCE_NONE
    }

    /**
     * The setting is read from prefs once and then cached, so later changes to the pref are not
     * seen while smartChargerState stays 0 or 1.
     */
    fun isSmartChargerEnabled(): Boolean {
        if (smartChargerState == -1) //smartCharger on settings
            smartChargerState =
                if (prefs!!.getBoolean("smartCharger", true)) 1 else 0
        return if (smartChargerState == 1) true else false
    }

    fun isSmartGuardEnabled(): Boolean {
        return prefs!!.getBoolean("smartGuard", true)
    }

    fun recordBoost() {
        // The boost time is saved on every call, even once the shortcut exists.
        prefs!!.edit()
            .putLong("time_boost", System.currentTimeMillis())
            .apply()
        // Once the shortcut is known to exist, in memory or in prefs, the ask counter stops
        // growing.
        if (otbShortcutCreated || prefs!!.getBoolean(
                "bool_isOtbShortcutCreated",
                false
            )
        ) {
            otbShortcutCreated = true
            return
        }
        // 0 means the counter has not been loaded yet, so it starts from the stored value; for
        // example, a stored 3 becomes 4.
        otbShortcutAskCount = if (otbShortcutAskCount == 0) {
            prefs!!.getInt(
                "count_askForOtbShortcut",
                0
            ) + 1
        } else otbShortcutAskCount + 1
        prefs!!.edit()
            .putInt("count_askForOtbShortcut", otbShortcutAskCount).apply()
    }

    fun syncSubscriptionState() {
        // The flag is written in both states; pro intervals are reapplied only when premium.
        prefs!!.edit().putBoolean("isSubscribed", isPremium).apply()
        if (isPremium) {
            AppConfig.getInstance().applyProIntervals()
        }
    }

    fun initAds(activity: MyActivity?) {
        // currentActivity keeps the last non-null activity, while lastActivity also takes null.
        if (activity != null) currentActivity = activity
        lastActivity = activity
        if (activity == null) return
        val adManager = AdManager.instance
        // Premium users get ads turned off and skip all adapter setup.
        if (isPremiumUser()) {
            AdManager.adsEnabled = false
        } else {
            AdManager.adsEnabled = true
            // Setup, including the event subscription, runs only while no adapter is attached, so
            // it is not repeated on later calls.
            if (!adManager.hasAdapter()) {
                adManager.events().onEach(AdEventHandler(null)).launchIn(CoroutineScope(Dispatchers.b))
                val adAdapter =
                    AppodealAdapter("YOUR_APPODEAL_APP_KEY")
                Appodeal.setTesting(testingMode)
                val adConfig = AdConfig()
                adConfig.noInterstitialClicks = AppConfig.getInstance().maxItems
                adConfig.stubInterstitial = testingMode

                // Enable caching to load ads during initialization.
                adConfig.adTypesForCachingOnInit = listOf(
                    AdAdapter.AdType.INTERSTITIAL,
                    AdAdapter.AdType.BANNER,
                    AdAdapter.AdType.NATIVE
                )
                // The adapter and config are set before the listeners, which are attached through
                // AdManager.adapter.
                if (AdManager.adapter == null) {
                    AdLog.log("AdAdapter is initializing")
                    AdManager.adapter = adAdapter
                    AdManager.config = adConfig
                    val trackerInfo = AdManager.pendingAd
                    if (trackerInfo != null) adAdapter.setTrackerInfo(trackerInfo)
                    AdManager.adapter?.setEventTypeListener(AdEventListener())
                    AdManager.adapter?.setPlacementCallback(TaskDispatcher.INSTANCE)
                    AdManager.adapter?.setAdLogListener(AdLogHandler.INSTANCE)
                    AdManager.adapter?.setTrackerInfoCallback(AdEventSink())
                    AdManager.adapter?.setVideoCallback(VideoCallbackHandler.INSTANCE)
                    AdManager.adapter?.setAdStateListener(AdStateHandler.INSTANCE)

                    // The start time goes to the init callback, which receives it together with
                    // the activity.
                    val initStart = System.currentTimeMillis()
                    adAdapter.initialize(activity, AdInitCallback(initStart, activity))
                }
                val config = AppConfig.getInstance()
                val runInitTasks = ConfigRefreshCallback.INSTANCE
                // Runs now if the config is ready; otherwise it is queued like the task in
                // onCreate.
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

        lateinit var instance: TcApplication
    }
}
