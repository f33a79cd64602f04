/*
 * Carries four untyped arguments and a type code so one Runnable class can run a tracker job on a
 * worker thread. For type 0 the arguments must be, in order, a TrackerConfig, the install payload,
 * the device id and a ResponseCallback, or the casts throw ClassCastException. run sends the
 * install request and then calls the callback, with null after a logged JSON or I/O error.
 */
package app.tracker2;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.TrackerConfig;
import app.tracker.TrackerLog;
import logging.Log2;

public final class TrackerJobRunnable implements Runnable
{
	public final int type;
	public final Object first;
	public final Object second, third;
	public final Object fourth;

	public TrackerJobRunnable(Object obj, Object obj2, Object obj3, Object obj4, int type)
	{
		this.type = type;
		this.first = obj;
		this.second = obj2;
		this.third = obj3;
		this.fourth = obj4;
	}

	@Override
	public final void run()
	{
		// A type with no case in this switch does nothing.
		switch (this.type)
		{
			case 0:
				final TrackerConfig config = (TrackerConfig)this.first;
				final String payload = (String)this.second;
				final String deviceId = (String)this.third;
				final ResponseCallback callback = (ResponseCallback)this.fourth;

				JSONObject result = null;
				try
				{
					result = TrackerApi.requestInstall(config, payload, deviceId);
					TrackerLog.logEvent("at_install_jsonOk", null);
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
