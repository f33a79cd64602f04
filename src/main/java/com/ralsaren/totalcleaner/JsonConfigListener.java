/*
 * Saves a newly loaded JSON config to shared preferences with the time it arrived, then hands it
 * to parseConfig; a config whose text equals the one already held is skipped entirely.
 */
package com.ralsaren.totalcleaner;

import android.content.SharedPreferences;

import org.json.JSONObject;

public class JsonConfigListener
{
	public final AppConfig owner;
	
	public JsonConfigListener(final AppConfig owner) {
		this.owner = owner;
	}
	
	public void onConfigLoaded(final JSONObject json) {
		if (owner.configJson != null && json.toString().equals(owner.configJson.toString())) {
			return;
		}
		final SharedPreferences.Editor edit = owner.application.prefs.edit();
		edit.putString("json_config_response", json.toString());
		edit.putLong("json_config_response_time", System.currentTimeMillis());
		edit.apply();
		owner.parseConfig(json);
	}
}
