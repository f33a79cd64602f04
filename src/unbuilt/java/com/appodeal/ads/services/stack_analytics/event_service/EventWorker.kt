/*
 * Sends stored events to a reporting URL in batches, with at most one report attempt running at a
 * time. Calling resume cancels any pending request job, waits reportDelay, marks the worker ready,
 * then attempts a report. The report coroutine runs a pre-step and then calls tryReport, but only
 * if the isReporting guard was free. tryReport sends once the store holds batchSize events, or a
 * smaller batch if the ready flag is set, and after a successful send it tries again at once.
 */
package com.appodeal.ads.services.stack_analytics.event_service

import android.content.Context
import android.util.Log
import com.appodeal.ads.services.stack_analytics.DataProvider
import com.appodeal.ads.services.stack_analytics.ReportRequest
import com.appodeal.ads.services.stack_analytics.StackAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class EventWorker(
	private val context: Context,
	private val eventStore: EventStore,
	private val dataProvider: DataProvider,
	private val url: String?,
	private val batchSize: Long,
	private val reportDelay: Long,
	private val workerScope: CoroutineScope
)
{
	/**
	 * Set by report before tryReport runs, and cleared by tryReport, the request handlers or the
	 * job's completion handler, so overlapping attempts are skipped rather than queued.
	 */
	private val isReporting = AtomicBoolean(false)
	private var reportJob: Job? = null
	/**
	 * Set when reportDelay has elapsed and cleared by tryReport, which lets one send go out with
	 * fewer than batchSize events.
	 */
	private val isReadyToReport = AtomicBoolean(false)
	
	
	private fun report(preExecute: suspend () -> Unit) {
		if (StackAnalyticsService.config.debug)
		{
			Log.d("StackAnalytics", "Event [report] ")
		}
		workerScope.launch {
			preExecute.invoke()
			// Only one report may run at a time
			if (isReporting.compareAndSet(false, true)) {
				try {
					tryReport()
				} catch (throwable: Throwable) {
					// Releases the guard after a failure in tryReport, so later attempts can still
					// run.
					isReporting.set(false)
					Log.d("StackAnalytics", "Exception", throwable)
				}
			}
		}
	}
	
	fun resume()
	{
		if (StackAnalyticsService.config.debug)
		{
			Log.d("StackAnalytics", "Event [resume] ")
		}
		// Cancelling the job makes its completion handler release the guard.
		reportJob?.cancel()
		reportJob = null
		report {
			delay(reportDelay)
			if (StackAnalyticsService.config.debug)
			{
				Log.d("StackAnalytics", "Event [report runnable] run")
			}
			isReadyToReport.compareAndSet(false, true)
		}
	}
	
	private fun ReportEventCoroutine()
	{
		report {
		
		}
	}
	
	private fun tryReport()
	{
		if (!dataProvider.connectivity.isConnected())
		{
			if (StackAnalyticsService.config.debug)
			{
				Log.d("StackAnalytics", "Event [report] stopping: worker offline.")
			}
		}
		else
		{
			// Example with batchSize 50: a store of 10 sends only if the ready flag is true, and
			// the compareAndSet also clears it; a store of 50 or more skips that check and leaves
			// the flag set.
			val storeSize = eventStore.count()
			
			if (storeSize <= 0)
			{
				if (StackAnalyticsService.config.debug)
				{
					Log.d("StackAnalytics", "Event [report] stopping: store is empty.")
				}
			}
			else if (storeSize < batchSize && !isReadyToReport.compareAndSet(true, false))
			{
				if (StackAnalyticsService.config.debug)
				{
					Log.d("StackAnalytics", "Event [report] stopping: batch size not reached or time hasn't passed.")
				}
			}
			else
			{
				if (url.isNullOrEmpty())
				{
					if (StackAnalyticsService.config.debug)
					{
						Log.d("StackAnalytics", "Event [report] stopping: url is null or empty.")
					}
				}
				else
				{
					// The taken list is kept so that a successful send removes exactly those event
					// ids.
					val eventList = eventStore.take(batchSize)
					val message = "default report size: $batchSize, report size: ${eventList.size}, storeSize: $storeSize"
					if (StackAnalyticsService.config.debug)
					{
						Log.d("StackAnalytics", "Event [report] $message")
					}
					reportJob = workerScope.launch {
						val result = ReportRequest.Builder(url, dataProvider)
							.send(context, eventList)
						result.onSuccess {
							if (StackAnalyticsService.config.debug)
							{
								Log.d("StackAnalytics", "Event [request] onSuccess")
							}
							eventStore.remove(eventList.map { it.eventId })
							isReporting.compareAndSet(true, false)
							// Retries with no delay, so full batches drain one after another; a
							// smaller remainder waits for the ready flag.
							ReportEventCoroutine()
						}.onFailure { exception ->
							if (StackAnalyticsService.config.debug)
							{
								Log.d("StackAnalytics", "Event [request] ${exception.message ?: ""}")
							}
							isReporting.compareAndSet(true, false)
						}
					}
					reportJob?.invokeOnCompletion { cause ->
						// A request that ends early runs neither handler, so the guard is released here.
						if (cause != null) isReporting.compareAndSet(true, false)
					}
					if (StackAnalyticsService.config.debug)
					{
						Log.d("StackAnalytics", "Event [request] ")
					}
					// This return skips the release below, so isReporting stays set until the
					// request's onSuccess or onFailure clears it, or the request ends early.
					return
				}
			}
		}
		// Reached only on paths that sent nothing.
		isReporting.compareAndSet(true, false)
	}
}
