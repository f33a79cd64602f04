/*
 * Carries three untyped arguments and a type code for a tracker job on a worker thread. For type 0
 * they are, in order, a TrackerConfig, an install guid and a ResponseCallback, and a wrong order
 * fails at the casts with ClassCastException. run performs the whoami request and passes the
 * parsed reply, or null after a logged JSON or I/O error, to the callback.
 */
package app.tracker2;


import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import logging.Log2;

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
		}
	}
}
