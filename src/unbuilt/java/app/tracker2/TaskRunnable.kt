// Library-only parts of app/tracker2/TaskRunnable.kt (Appodeal, Facebook prediction and ExoPlayer branches and the
// constructor only kind 2 uses), moved here unchanged out of the build (PROJECT.md, Conventions 1). Never compiled.
package app.tracker2

import com.appodeal.ads.`j_2$a`
import com.appodeal.ads.j_2
import com.appodeal.ads.modules.common.internal.context.ContextProvider
import com.appodeal.ads.p_2
import com.facebook.internal.s_2
import media.LoadData
import media.LoadInfo
import media.MediaEventListener
import model.PredictionModel
import prediction.ButtonPredictor
import prediction.PredictionStore
import prediction.PredictionUtils
import safety.CrashGuard
import sdk.AppIdentity

    /**
     * Stores pathID in the third slot and listener in the fourth, with kind 2; run reads them back
     * from those slots.
     */
    constructor(viewData: JSONObject, buttonText: String, listener: ButtonPredictor, pathID: String) :
        this(viewData, buttonText, pathID, listener, 2)

            1 -> {
                // Kind 1 casts the four slots and passes them through in order.
                `j_2$a`.a(first as `j_2$a`, second as ContextProvider, third as j_2.c_2, fourth as p_2)
            }
            2 -> {
                val viewData = first as JSONObject
                val buttonText = second as String
                val listener = fourth as ButtonPredictor
                val pathID = third as String
                // The whole prediction is skipped while CrashGuard flags ButtonPredictor.
                if (!CrashGuard.isCrashing(ButtonPredictor::class.java)) {
                    // The inner catch silently drops any Exception; only other Throwables, such as
                    // errors, reach CrashGuard.
                    try {
                        try {
                            @Suppress("DEPRECATION")
                            val appName = s_2.k(AppIdentity.getApplicationContext()).toLowerCase()
                            val denseFeatures = PredictionUtils.extractDenseFeatures(viewData, appName)
                            val textFeature = PredictionUtils.extractTextFeature(buttonText, listener.screenName, appName)
                            // Null dense features mean no prediction is made and nothing is
                            // stored.
                            if (denseFeatures != null) {
                                val predictions = PredictionModel.predict(
                                    PredictionModel.Task.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures),
                                    arrayOf(textFeature)
                                )
                                if (predictions != null) {
                                    // One input row is passed, so the first result is its
                                    // prediction; it is stored under pathID even when it is
                                    // "other", which is never processed further.
                                    val predictedEvent = predictions[0]
                                    PredictionStore.addPrediction(pathID, predictedEvent)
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
                // Every remaining kind is a media load event, forwarded to the listener with the
                // source's index and id.
                val source = first as MediaEventListener.Source
                val listener = second as MediaEventListener
                val loadInfo = third as LoadInfo
                val loadData = fourth as LoadData
                listener.onMediaEvent(source.index, source.id, loadInfo, loadData)
            }
