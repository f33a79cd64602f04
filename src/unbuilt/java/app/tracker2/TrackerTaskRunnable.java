// Library-only parts of TrackerTaskRunnable (app/tracker2/TrackerTaskRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/tracker2/TrackerTaskRunnable.java.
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

public final class TrackerTaskRunnable implements Runnable
{
	@Override
	public final void run()
	{
		switch (this.type)
		{
			// Hands the three fields, cast in order, to one static call and does nothing else.
			case 1:
				com.appodeal.ads.adapters.meta.b_2.a((com.appodeal.ads.adapters.meta.b_2)this.first, (List)this.second, (AudienceNetworkAds.InitResult)this.third);
				break;
			// Forwards the dispatcher's window index and period id, together with the load data,
			// to the listener's onDataChanged.
			case 2:
				final LoadListener.Dispatcher dispatcher = (LoadListener.Dispatcher)this.first;
				final LoadListener listener = (LoadListener)this.second;
				final LoadData loadData = (LoadData)this.third;
				listener.onDataChanged(dispatcher.windowIndex, dispatcher.periodId, loadData);
				break;
			// Types without their own case land here. The task's reporter first calls report with
			// the second field, then reportDetailed with the second and third fields, in that
			// order.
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
