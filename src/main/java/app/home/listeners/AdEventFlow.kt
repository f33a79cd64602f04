/*
 * Wraps an ad event flow so that collectors receive only load and hidden events for interstitial,
 * banner, reward and app-open ads, plus native load events. Every other event is dropped.
 * Collecting the wrapper collects the upstream through a filtering collector, so nothing runs
 * until collect is called.
 */
package app.home.listeners

import ads.mediation.AdEvent
import ads.mediation.AdEventType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AdEventFlow(private val upstream: Flow<AdEvent>): Flow<AdEvent> {
    override suspend fun collect(collector: FlowCollector<AdEvent>) =
        upstream.collect(AdEventFilter(collector))

    private class AdEventFilter(private val downstream: FlowCollector<AdEvent>) : FlowCollector<AdEvent> {
        override suspend fun emit(value: AdEvent) {
            // An event passes only if its eventId is one of these nine types. Native ads have no
            // hidden type here, so native hidden events never reach downstream.
            if (listOf(
                    AdEventType.SDK_INTER_LOADED,
                    AdEventType.SDK_INTER_HIDDEN,
                    AdEventType.SDK_BANNER_LOADED,
                    AdEventType.SDK_BANNER_HIDDEN,
                    AdEventType.SDK_REWARD_LOADED,
                    AdEventType.SDK_REWARD_HIDDEN,
                    AdEventType.SDK_APP_OPEN_ADS_LOADED,
                    AdEventType.SDK_APP_OPEN_ADS_HIDDEN,
                    AdEventType.SDK_NATIVE_LOADED,
            ).contains(value.eventId)) {
                downstream.emit(value)
            }
        }

    }

}
