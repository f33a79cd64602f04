/*
 * Exposes the ad log to the UI. logLines receives the stored history once, and latestLog receives
 * each new message through a listener that is registered at construction and removed in onCleared.
 */
package app.home.listeners

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ads.mediation.AdLog
import ads.mediation.LogListener

class LogViewModel : ViewModel() {
    val logLines = MutableLiveData<List<String>>()
    val latestLog = MutableLiveData<String>()
    private val logListener = LogForwarder()

    inner class LogForwarder : LogListener {
        override fun onLog(message: String) {
            latestLog.postValue(message)
        }
    }

    init {
        logLines.postValue(AdLog.logHistory)
        AdLog.logListeners.add(logListener)
    }

    override fun onCleared() {
        AdLog.logListeners.remove(logListener)
    }
}
