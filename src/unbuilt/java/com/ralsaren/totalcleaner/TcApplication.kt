// Library code that was inlined in TcApplication (src/main/java/com/ralsaren/totalcleaner/TcApplication.kt), moved here
// unchanged out of the build; each block's place there now holds the library's public call (PROJECT.md, Conventions 1, 4).
// Never compiled.
package com.ralsaren.totalcleaner

// ---- connectBilling: the inlined BillingClientImpl setup (now BillingClient.newBuilder(..).build().startConnection(..))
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


// ---- attachBaseContext: the inlined MultiDex.install (not needed from API 21)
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


// ---- onCreate: the inlined Timber.plant(tree)
        // Planting the forest into itself would make every log call recurse.
        require(tree !== forest) { "Cannot plant Timber into itself." }
        val trees = Timber.trees
        synchronized(trees) {
            trees.add(tree)
            // The array snapshot is rebuilt under the same lock that guards the list.
            Timber.treeArray = trees.toTypedArray()
        }


// ---- onCreate: the inlined FirebaseRemoteConfig.getInstance() (FirebaseApp.get of the remote config component)
        val firebaseApp = FirebaseApp.b()
        firebaseApp.a()
        AnalyticsHelper.remoteConfigService = firebaseApp.d_3.a(zc.o::class.java)


// ---- onCreate: the inlined FirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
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


// ---- onCreate: the inlined WorkManager enqueueUniquePeriodicWork (KEEP)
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

