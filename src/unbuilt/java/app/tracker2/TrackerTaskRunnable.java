package app.tracker2;

import com.facebook.ads.AudienceNetworkAds;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import details.EventDetails;
import media.MediaEventListener;
import reporting.ErrorReporter;
import source.LoadData;
import source.LoadListener;
import trackerutil.Log2;
import versioning.AppVersion;

/**
 * One Runnable class serves several unrelated jobs. type decides how the three untyped fields are
 * cast, so the constructor argument order must match the chosen case.
 */
public final class TrackerTaskRunnable implements Runnable
{
	public final int type;
	public final Object first, second;
	public final Object third;

	public TrackerTaskRunnable(Object obj, Object obj2, Object obj3, int type)
	{
		this.type = type;
		this.first = obj;
		this.second = obj2;
		this.third = obj3;
	}

	@Override
	public final void run()
	{
		switch (this.type)
		{
			// Sends a whoami request. The callback is always invoked, with null after a caught
			// JSON or IO failure.
			case 0:
				final TrackerConfig config = (TrackerConfig)this.first;
				final String installGuid = (String)this.second;
				final ResponseCallback callback = (ResponseCallback)this.third;

				JSONObject result = null;
				try
				{
					result = TrackerApi.requestWhoAmI(config, installGuid);
					TrackerLog.logEvent("at_whoami_jsonOk", null);
				}
				catch (JSONException | IOException e)
				{
					Log2.error(TrackerApi.logTag, e.getMessage());
				}

				callback.onResult(result);
				break;
			case 1:
				com.appodeal.ads.adapters.meta.b_2.a((com.appodeal.ads.adapters.meta.b_2)this.first, (List)this.second, (AudienceNetworkAds.InitResult)this.third);
				break;
			case 2:
				// Forwards a data-changed event, taking the window index and period id from the
				// dispatcher.
				final LoadListener.Dispatcher dispatcher = (LoadListener.Dispatcher)this.first;
				final LoadListener listener = (LoadListener)this.second;
				final LoadData loadData = (LoadData)this.third;
				listener.onDataChanged(dispatcher.windowIndex, dispatcher.periodId, loadData);
				break;
			// Any type other than 0, 1 or 2 lands here. It sends a plain report and then a
			// detailed one through the same reporter.
			default:
				final ErrorReporter.ErrorReportTask reportTask = (ErrorReporter.ErrorReportTask)this.first;
				final MediaEventListener ad = (MediaEventListener)this.second;
				final EventDetails adr = (EventDetails)this.third;
				final ErrorReporter er = reportTask.reporter;
				int version = AppVersion.code;
				er.report(ad);
				reportTask.reporter.reportDetailed(ad, adr);
				break;
		}
	}
}
