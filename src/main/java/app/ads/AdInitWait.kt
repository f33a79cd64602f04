package app.ads

import ads.mediation.AdAdapter
import android.app.Activity

/**
 * Extras for AdAdapter.initialize: when the adapter's SDK finishes initializing, it logs the wait
 * since startTime and loads the configured ad types for activity.
 */
class AdInitWait(val startTime: Long, val activity: Activity) : AdAdapter.AdExtras
