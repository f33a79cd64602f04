/*
 * Runs one background job chosen by kind, with its inputs passed untyped in four slots and cast
 * back inside run. For kind 0 it asks PurchaseTracker for a purchase response and hands the result
 * to the ResponseCallback.
 */
package app.tracker2

import app.tracker.TrackerConfig
import app.tracker.TrackerLog
import logging.Log2
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Runs the background task selected by [kind]: 0 purchase request (the library-only kinds are in
 * src/unbuilt/java/app/tracker2/TaskRunnable.kt).
 */
class TaskRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        // Any kind other than 0 does nothing here.
        when (kind) {
            // Slots holding the wrong types throw ClassCastException before the request starts.
            0 -> {
                val appContext = first as TrackerConfig
                val appsMgr = second as String
                val predictedToken = third as String
                val purchaseCallback = fourth as ResponseCallback
                var json: JSONObject? = null
                try {
                    json = PurchaseTracker.requestPurchase(
                        appContext,
                        appsMgr,
                        predictedToken
                    )
                    TrackerLog.logEvent("at_purchase_jsonOk", null)
                } catch (e: JSONException) {
                    Log2.log(
                        PurchaseTracker.logTag,
                        e.message
                    )
                } catch (e: IOException) {
                    Log2.log(
                        PurchaseTracker.logTag,
                        e.message
                    )
                }
                // Runs after JSON or I/O failures too, passing null; any other exception skips it.
                purchaseCallback.onResult(json)
            }

        }
    }

}
