// Library-only parts of TrackerJobRunnable (app/tracker2/TrackerJobRunnable.java), moved here unchanged out of the build (PROJECT.md, Conventions 1).
// Never compiled; the app's branches stay in src/main/java/app/tracker2/TrackerJobRunnable.java.
package app.tracker2;

import java.io.IOException;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import backend.Backend;
import provider.DataProvider;
import scheduling.EventScheduler;
import scheduling.SchedulerTask;
import source.LoadData;
import source.LoadInfo;
import source.LoadListener;
import trackerutil.Log2;
import transport.EventData;
import transport.EventParams;

public final class TrackerJobRunnable implements Runnable
{
	@Override
	public final void run()
	{
		switch (this.type)
		{
			// Schedules one event by looking up the backend named in eventParams. An unknown name
			// is logged and reported to dataProvider.onScheduled as an IllegalArgumentException,
			// and nothing is scheduled. Otherwise the backend prepares the event, a SchedulerTask
			// carrying the prepared event runs through scheduler.guard, and onScheduled gets null.
			// An exception from prepare or the guard is logged and passed to onScheduled instead.
			case 1:
				final EventScheduler scheduler = (EventScheduler)this.first;
				final EventParams eventParams = (EventParams)this.second;
				final DataProvider dataProvider = (DataProvider)this.third;
				final EventData event = (EventData)this.fourth;

				final Logger logger = EventScheduler.logger;
				try
				{
					Backend transportBackend = scheduler.backends.get(eventParams.getBackendName());
					if (transportBackend == null) {
						String errorMsg = String.format("Transport backend '%s' is not registered", eventParams.getBackendName());
						EventScheduler.logger.warning(errorMsg);
						dataProvider.onScheduled(new IllegalArgumentException(errorMsg));
					} else {
						EventData extractedEvent = transportBackend.prepare(event);
						scheduler.guard.run(new SchedulerTask(scheduler, eventParams, extractedEvent, 0));
						dataProvider.onScheduled(null);
					}
				}
				catch (Exception e)
				{
					EventScheduler.logger.warning("Error scheduling event " + e.getMessage());
					dataProvider.onScheduled(e);
				}
				break;
			// Types without their own case land here. The four fields are cast to a dispatcher, a
			// listener, load info and load data, and the listener gets the dispatcher's window
			// index and period id along with them.
			default:
				final LoadListener.Dispatcher dispatcher = (LoadListener.Dispatcher)this.first;
				final LoadListener listener = (LoadListener)this.second;
				final LoadInfo loadInfo = (LoadInfo)this.third;
				final LoadData loadData = (LoadData)this.fourth;
				listener.onLoadEvent(dispatcher.windowIndex, dispatcher.periodId, loadInfo, loadData);
				break;
		}
	}
}
