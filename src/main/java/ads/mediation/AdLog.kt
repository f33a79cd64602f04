/*
 * Writes mediation messages to logcat under one tag. It also stores each message with a timestamp
 * in an in-memory history and passes it to registered listeners.
 */
package ads.mediation

import android.util.Log
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashSet
import java.util.Locale

object AdLog {
    /**
     * Keeps only the time of day, so entries from different days carry no date.
     */
    var timestampFormat: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    val logHistory: MutableList<String> = mutableListOf()
    val logListeners: HashSet<LogListener> = hashSetOf()

    @JvmStatic
    fun logError(text: String) {
        Log.e("MediationAdapter", text)
        addToHistory(text)
    }

    @JvmStatic
    fun logInfo(msg: String) {
        Log.i("MediationAdapter", msg)
        addToHistory(msg)
    }

    fun addToHistory(text: String) {
        val timestamp = timestampFormat.format(Calendar.getInstance().time)
        val currentLog = String.format("%s: %s", timestamp, text)
        // Inserting at index 0 keeps the newest entry first.
        logHistory.add(0, currentLog)
        // Listeners run synchronously on the caller's thread, after the entry is stored.
        for (listener in logListeners) {
            listener.onLog(currentLog)
        }
    }
}
