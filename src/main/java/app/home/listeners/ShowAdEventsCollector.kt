package app.home.listeners

import ads.mediation.AdEvent
import com.fenlavik.android.manager.ui.ShowFragment

/**
 * Consumer of the filtered ad events
 * @param fragment the fragment whose ad buttons are refreshed on each event
 */
class ShowAdEventsCollector(val fragment: ShowFragment) {

    // Flow consumer method
    suspend operator fun invoke(event: AdEvent) {
            // The event itself is ignored. Every event triggers a full refresh of the buttons.
            fragment.refreshAdButtons()
    }

}
