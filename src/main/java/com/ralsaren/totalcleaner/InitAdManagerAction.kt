/*
 * Forwards ad-mediation events to the current activity on the main thread: SDK initialization
 * finishing calls onAdsReady, and a hidden interstitial calls onAdsClosed. Any other event is
 * ignored, as is every event when no activity is current or it is finishing.
 */
package com.ralsaren.totalcleaner

import ads.mediation.AdEvent
import ads.mediation.AdEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InitAdManagerAction {
    suspend operator fun invoke(event: AdEvent) {
        val mainActivity = (TcApplication.instance.currentActivity) ?: return
        when (event.eventId) {
            AdEventType.SDK_INIT_FINISHED -> {
                if (!mainActivity.isFinishing) {
                    // Runs the activity callback on the main dispatcher and suspends the caller
                    // until it returns.
                    withContext(Dispatchers.Main) {
                        mainActivity.onAdsReady()
                    }
                }
            }
            AdEventType.SDK_INTER_HIDDEN -> {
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
