/*
 * Receives each formatted log line from AdLog, prefixed with its timestamp.
 */
package ads.mediation

interface LogListener {
    fun onLog(message: String)
}
