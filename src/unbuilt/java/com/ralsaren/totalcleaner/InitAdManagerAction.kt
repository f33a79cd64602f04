package com.ralsaren.totalcleaner

import ads.mediation.AdEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitAdManagerAction {
    suspend operator fun invoke(event: AdEvent) {
        // Without a current activity the event is dropped.
        val mainActivity = (TcApplication.instance.currentActivity) ?: return
        // ordinals of the ad event type
        when (event.eventId.ordinal) {
            27 -> {
                if (!mainActivity.isFinishing) {
                    // The activity callbacks touch UI, so they are switched onto the main thread
                    // whatever dispatcher invoke runs on.
                    withContext(Dispatchers.Main) {
                        mainActivity.onAdsReady()
                    }
                }
            }
            48 -> {
                if (!mainActivity.isFinishing) {
                    withContext(Dispatchers.Main) {
                        mainActivity.onAdsClosed()
                    }
                }
            }
            else -> {
                // alles andere ignorieren
            }
        }
    }
}
