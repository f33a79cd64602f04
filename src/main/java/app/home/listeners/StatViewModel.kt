/*
 * Publishes a text summary of AdManager's per-event-type counts. The summary is built at
 * construction and rebuilt each time AdManager's event flow emits, in a collection tied to
 * viewModelScope that stops when the view model is cleared.
 */
package app.home.listeners

import ads.mediation.AdEventType
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StatViewModel : ViewModel() {
    val statsText = MutableLiveData<String>()

    init {
        updateStats()
        AdManager.eventFlow.onEach {
            updateStats()
        }.launchIn(viewModelScope)
    }

    private class EnumKeyComparator : Comparator<AdEventType> {
        override fun compare(a: AdEventType, b: AdEventType): Int {
            // Sorts by each type's string form, so the entries are ordered alphabetically rather
            // than by declaration order.
            return a.toString().compareTo(b.toString())
        }
    }

    fun updateStats() {
        val text = StringBuilder()
        AdManager.eventCounts.toSortedMap(EnumKeyComparator()).forEach { (eventType, amount) ->
            text.append("$eventType = $amount")
            text.append("\n")
        }
        statsText.postValue(text.toString())
    }
}
