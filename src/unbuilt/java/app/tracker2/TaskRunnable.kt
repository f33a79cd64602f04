package app.tracker2

import app.tracker.TrackerConfig
import app.tracker.TrackerLog
import com.appodeal.ads.`j_2$a`
import com.appodeal.ads.j_2
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.p_2
import com.facebook.internal.s_2
import logging.Log2
import media.LoadData
import media.LoadInfo
import media.MediaEventListener
import model.PredictionModel
import org.json.JSONException
import org.json.JSONObject
import prediction.ButtonPredictor
import prediction.PredictionStore
import prediction.PredictionUtils
import safety.CrashGuard
import sdk.AppIdentity
import java.io.IOException

/**
 * Runs one of several background tasks selected by [kind]:
 * 0 purchase request, 1 ad module task, 2 button event prediction, otherwise media event dispatch.
 */
class TaskRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * The argument order differs from the primary constructor: pathID goes into third and listener
     * into fourth, which matches the unpacking in kind 2.
     */
    constructor(viewData: JSONObject, buttonText: String, listener: ButtonPredictor, pathID: String) :
        this(viewData, buttonText, pathID, listener, 2)

    /**
     * Each branch casts the four slots to the types its kind expects, and a wrong type throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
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
                    // Logged only when the request did not throw.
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
                // The callback runs even after a failed request and receives null after a JSON or
                // I/O error.
                purchaseCallback.onResult(json)
            }
            1 -> {
                `j_2$a`.a(first as `j_2$a`, second as ContextProvider, third as j_2.c_2, fourth as p_2)
            }
            2 -> {
                val viewData = first as JSONObject
                val buttonText = second as String
                val listener = fourth as ButtonPredictor
                val pathID = third as String
                // The whole prediction step is skipped while CrashGuard reports ButtonPredictor as
                // crashing.
                if (!CrashGuard.isCrashing(ButtonPredictor::class.java)) {
                    try {
                        // The inner catch swallows every Exception, so only Throwables that are
                        // not Exceptions reach CrashGuard.
                        try {
                            @Suppress("DEPRECATION")
                            val appName = s_2.k(AppIdentity.getApplicationContext()).toLowerCase()
                            val denseFeatures = PredictionUtils.extractDenseFeatures(viewData, appName)
                            val textFeature = PredictionUtils.extractTextFeature(buttonText, listener.screenName, appName)
                            // Without dense features, no prediction is made and nothing is stored.
                            if (denseFeatures != null) {
                                val predictions = PredictionModel.predict(
                                    PredictionModel.Task.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures),
                                    arrayOf(textFeature)
                                )
                                if (predictions != null) {
                                    // Only the first result is read, since a single feature row
                                    // was passed in.
                                    val predictedEvent = predictions[0]
                                    PredictionStore.addPrediction(pathID, predictedEvent)
                                    // Every prediction is stored under pathID, but "other" gets no
                                    // further processing.
                                    if (predictedEvent != "other") {
                                        ButtonPredictor.processPrediction(predictedEvent, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // prediction failures are ignored
                        }
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(e, ButtonPredictor::class.java)
                    }
                }
            }
            else -> {
                val source = first as MediaEventListener.Source
                val listener = second as MediaEventListener
                val loadInfo = third as LoadInfo
                val loadData = fourth as LoadData
                listener.onMediaEvent(source.index, source.id, loadInfo, loadData)
            }
        }
    }

}
