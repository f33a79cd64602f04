/*
 * Shows a live charging screen. A battery receiver turns each ACTION_BATTERY_CHANGED intent into a
 * DetailedBatterySample, reading the current from BatteryManager or from a probed sysfs file. It
 * then updates the wave view, level text, power-source icon and the info tab. When the level,
 * status or power source changes, a posted updateTimePerLevel restarts the per-level timer with
 * the saved time per level for that source and passes a prediction to the info tab. onCreate
 * builds a three-page pager that opens on the middle page, registers the receiver (onDestroy
 * unregisters it), and posts a delayed DeferredAction when the starting intent sets
 * isAutoStartBoosting.
 */
package com.ralsaren.totalcleaner.smart_charger;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import ads.AdPlacement;
import app.analytics.AnalyticsHelper;
import app.battery.BatteryActivityCallback;
import app.battery.BatteryGraphFragment;
import app.battery.BatteryPageChangeListener;
import app.battery.BatteryPagerAdapter;
import app.battery.BatteryPollTask;
import app.battery.BatteryStatusFragment;
import app.battery.BatteryUtils;
import app.battery.DeferredAction;
import app.battery.DetailedBatterySample;
import app.battery.DialogClickListener;

import com.ralsaren.totalcleaner.BaseFragment;
import com.ralsaren.totalcleaner.ConfirmDialogClickListener;
import com.ralsaren.totalcleaner.MainActivity;
import com.ralsaren.totalcleaner.MultiActionClickListener;
import com.ralsaren.totalcleaner.MyActivity;
import com.ralsaren.totalcleaner.TcApplication;
import com.ralsaren.totalcleaner.boosting.SilentBoostingActivity;
import com.ralsaren.totalcleaner.view.WaveLoadingView;
import com.google.android.material.tabs.TabLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import logging.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BatteryActivity extends MyActivity {
	public WaveLoadingView waveView;
	public TextView batteryLevelText;
	public BatteryStatusFragment infoFragment;
	public ImageView powerTypeIcon;
	public BatteryReceiver receiver;
	/**
	 * Most recent sample built by the receiver; null until the first broadcast that carries a
	 * level.
	 */
	public DetailedBatterySample latestStatus;
	public FrameLayout bannerContainer;
	/**
	 * Read and cleared by onBackPressed: pendingAction 0 or a true boostPending makes leaving show
	 * the exit interstitial once, while pendingAction 1 or 2 suppresses it.
	 */
	public boolean boostPending = false;
	public int pendingAction = -1;
	/**
	 * Saved time per level, in milliseconds, for the power source seen at the last change; -1
	 * until updateTimePerLevel first runs.
	 */
	public long globalTimeMillis = -1;
	public long localTimeMillis = -1;
	/**
	 * Wall-clock time of the last change handled by updateTimePerLevel; -1 before the first one.
	 */
	public long levelChangeTimeMillis = -1;
	/**
	 * Values from the newest broadcast that had a level; -1 until then.
	 */
	public int level = -1;
	public int status = -1;
	public int plugged = -1;
	/**
	 * Values from the previous handled broadcast, compared with the current ones to detect a
	 * change; -1 means nothing has been handled yet, so the first broadcast always counts as a
	 * change.
	 */
	public int lastLevel = -1;
	public int lastStatus = -1;
	public int lastPlugged = -1;

	/**
	 * Registered in onCreate without a handler, so onReceive runs on the main thread and may touch
	 * views directly; the sticky battery broadcast is delivered right after registration and gives
	 * the screen its first values.
	 */
	public class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {

			int newLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			// A broadcast without a level stops here, before level, status and plugged are
			// written. These fields, the last* fields and the UI keep their previous values.
			if (newLevel == -1) {
				return;
			}
			level = newLevel;
			status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			// Captured for the sample: finalGlobalTimeMillis is the per-level time as of this
			// broadcast, before any update that the change check below posts.
			int finalPlugged = plugged;
			long finalGlobalTimeMillis = globalTimeMillis;
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
			boolean isBatteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			BatteryUtils.getBatteryCapacity(context);

			// Current is read from BatteryManager first, then from a known sysfs file
			int finalCurrentNow;
			// Each path that finds a usable reading assigns finalCurrentNow and breaks out,
			// skipping the sysfs fallback; every other path falls through and assigns it at the
			// end, so the variable is always set after the block.
			readCurrent:
			{
				long current;
				if (BatteryUtils.batteryManagerSupported) {
					// Sentinel one above Long.MIN_VALUE, so Math.abs cannot overflow. It stays
					// when the service is missing or the read throws, and its absolute value,
					// Long.MAX_VALUE, then goes through the same threshold checks as a real
					// reading.
					long value = -9223372036854775807L;
					try {
						BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
						if (batteryManager != null) {
							value = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
						}
					} catch (NullPointerException e) {
						// Either failure turns the BatteryManager path off for later broadcasts;
						// this broadcast still runs the checks below with the sentinel.
						AppLog.logger.warn("NullPointerException - getCurrentApms", new Object[0]);
						BatteryUtils.batteryManagerSupported = false;
					} catch (RuntimeException e) {
						AppLog.logger.warn("RuntimeException - getCurrentApms", new Object[0]);
						BatteryUtils.batteryManagerSupported = false;
					}
					current = Math.abs(value);
					double threshold = BatteryUtils.currentThreshold;
					// With threshold T: a magnitude above zero and at most T is kept as is. One
					// above T whose thousandth is at most T is divided by 1000, so 500·T becomes
					// T/2. One whose thousandth still exceeds T, such as 2000·T, turns this path
					// off. A zero reading, or a disabled path, falls through to the sysfs file.
					if (current > threshold) {
						if (current / 1000.0F > threshold) {
							BatteryUtils.batteryManagerSupported = false;
						} else if (current > 0L) {
							// Value is in microamperes
							current /= 1000L;
							finalCurrentNow = (int) current;
							break readCurrent;
						}
					} else if (current > 0L) {
						finalCurrentNow = (int) current;
						break readCurrent;
					}
				}
				// The file is located once and cached in BatteryUtils.currentFile; later
				// broadcasts skip the probe.
				if (BatteryUtils.currentFileSupported) {
					// Each candidate is stored in currentFile before its exists() check, and the
					// && chain stops at the first file that exists, leaving it stored.
					// Model-specific entries are probed only when deviceModel contains the
					// matching text; otherwise their term is true and the chain moves on. If
					// nothing exists, the final assignment leaves currentFile pointing at a
					// missing file. It is therefore never null afterwards, and the read below then
					// yields zero.
					if (BatteryUtils.currentFile == null
							&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/current_now")).exists()
							&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/current_max")).exists()) {
						String model = BatteryUtils.deviceModel;
						if ((!model.contains("sl930")
								|| !(BatteryUtils.currentFile = new File("/sys/class/power_supply/da9052-bat/current_avg")).exists())
								&& (!model.contains("cynus")
								|| !(BatteryUtils.currentFile = new File("/sys/devices/platform/mt6329-battery/FG_Battery_CurrentConsumption"))
								.exists())
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/BatteryAverageCurrent")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/current_avg")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_attr_text")).exists()
								&& (!model.contains("wildfire s")
								|| !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/smem_text")).exists())
								&& (!model.contains("desire hd") && !model.contains("desire z") && !model.contains("inspire")
								&& !model.contains("pg41200")
								|| !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_current")).exists())
								&& !(BatteryUtils.currentFile = new File("/sys/devices/platform/ds2784-battery/getcurrent")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now"))
								.exists()
								&& !(BatteryUtils.currentFile = new File("/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now"))
								.exists() && !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/smem_text")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_attr_text")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_current")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_chg_current")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/charger_current")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/max17042-0/current_now")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/bq27520/current_now")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/devices/platform/cpcap_battery/power_supply/usb/current_now"))
								.exists() && !(BatteryUtils.currentFile = new File("/sys/EcControl/BatCurrent")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/battery/batt_current_adc")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/max170xx_battery/current_now")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/ab8500_fg/current_now")).exists()
								&& !(BatteryUtils.currentFile = new File("/sys/class/power_supply/ds2784-fuelgauge/current_now")).exists()) {
							(BatteryUtils.currentFile = new File("/sys/class/power_supply/Battery/current_now")).exists();
						}
					}
					File currentFile = BatteryUtils.currentFile;
					String line = null;
					// A missing or unreadable file is logged and leaves line null; only the first
					// line is parsed.
					try (FileReader fileReader = new FileReader(currentFile);
						BufferedReader bufferedReader = new BufferedReader(fileReader, 10)) {
						line = bufferedReader.readLine();
					} catch (Exception e) {
						AppLog.logException(e);
					}
					long parsedValue;
					// Null or non-numeric text counts as a reading of zero.
					if (line != null) {
						try {
							parsedValue = Long.parseLong(line);
						} catch (NumberFormatException e) {
							AppLog.logException(e);
							parsedValue = 0L;
						}
					} else {
						parsedValue = 0L;
					}
					current = Math.abs(parsedValue);
					// Math.abs leaves Long.MIN_VALUE negative; that is the only value that reaches
					// the else branch.
					if (current >= 0L) {
						double currentValue = current;
						double threshold = BatteryUtils.currentThreshold;
						// With threshold T: a magnitude below 1000·T is kept, and divided by 1000
						// when it is above T, so a file value of -3·T becomes 3·T/1000. A
						// magnitude of 1000·T or more turns the file path off and reports zero.
						if (currentValue < 1000.0 * threshold) {
							if (currentValue > threshold) {
								current /= 1000L;
							}
							finalCurrentNow = (int) current;
						} else {
							BatteryUtils.currentFileSupported = false;
							finalCurrentNow = 0;
						}
					} else {
						BatteryUtils.currentFileSupported = false;
						finalCurrentNow = 0;
					}
				} else {
					// Both sources are off, so the current is reported as zero.
					finalCurrentNow = 0;
				}
			}

			double capacity = BatteryUtils.getBatteryCapacity(context);
			String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			DetailedBatterySample BATTERY_SAMPLE = new DetailedBatterySample(level,
					finalPlugged,
					finalGlobalTimeMillis,
					health,
					voltage,
					temperature,
					isBatteryCharging,
					finalCurrentNow,
					capacity,
					technology);
			latestStatus = BATTERY_SAMPLE;
			// Pushed only while the fragment is added; otherwise this sample is only kept in
			// latestStatus.
			if (infoFragment.isAdded()) {
				infoFragment.showBatteryInfo(latestStatus);
			}

			// Any positive plugged value shows the icon; a source other than AC, USB or wireless
			// keeps whichever image was set before.
			if (plugged > 0) {
				if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
					// Power AC
					powerTypeIcon.setImageResource(com.totalcleanerlite.android.R.drawable.ic_power_white_24dp);
				} else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
					// USB
					powerTypeIcon.setImageResource(com.totalcleanerlite.android.R.drawable.ic_usb_white_24dp);
				} else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
					// Wireless
					powerTypeIcon.setImageResource(com.totalcleanerlite.android.R.drawable.ic_wireless_white_24dp);
				}

				powerTypeIcon.setVisibility(View.VISIBLE);
			} else {
				// Power DC or Unplugged
				powerTypeIcon.setVisibility(View.INVISIBLE);
			}

			// Only a non-negative level moves the wave, but the text is always written, e.g. 57
			// becomes "57%".
			if (level >= 0) {
				waveView.setProgressValue(level);
			}
			batteryLevelText.setText(String.format("%d%%", level));

			// A change in any of the three values restarts the per-level timer. The first handled
			// broadcast posts it with no delay and later ones wait 1000 ms; it runs after
			// onReceive returns and reads the fields as they are at that time.
			if (level != lastLevel || plugged != lastPlugged || status != lastStatus) {
				long d = (lastLevel == -1 ? 0 : 1000);
				new Handler().postDelayed(BatteryActivity.this::updateTimePerLevel, d);
			}

			// Stored only for broadcasts that had a level, so a broadcast without one never resets
			// change detection.
			lastLevel = level;
			lastStatus = status;
			lastPlugged = plugged;
		}
	}

	@Override
	public void onAdsReady() {
		// Posts the same DeferredAction code that onCreate posts last, on a handler for the
		// calling thread.
		new Handler().post(new DeferredAction(this, 1));
	}

	/**
	 * Stores the current time under "time_chargerOptimize", sets the application state, and opens
	 * SilentBoostingActivity with the three placement names as extras; each placement must be
	 * non-null because its name is read.
	 */
	public final void launchBoosting(AdPlacement bannerPlacement, AdPlacement nativePlacement, AdPlacement interPlacement) {
		application.prefs.edit().putLong("time_chargerOptimize", System.currentTimeMillis()).apply();
		application.appState.setState(3);
		Intent intent = new Intent(this, SilentBoostingActivity.class);
		intent.putExtra("placementNameNative", nativePlacement.name);
		intent.putExtra("placementNameInter", interPlacement.name);
		intent.putExtra("placementNameBanner", bannerPlacement.name);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(com.totalcleanerlite.android.R.layout.activity_battery_charging);
		AnalyticsHelper.logEvent("smartCharger_screen_opened");
		// setNavigationBarColor only takes effect when FLAG_TRANSLUCENT_NAVIGATION is not set, so
		// the translucent flags are cleared first.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		getWindow().setNavigationBarColor(Color.TRANSPARENT);

		Intent starterIntent = getIntent();
		// Intent extras are acted on only at first creation; after recreation savedInstanceState
		// is non-null, so the events and the delayed action are not repeated.
		if (savedInstanceState == null && starterIntent != null) {
			boolean isFromNotification = starterIntent.getBooleanExtra("isFromNotification", false);
			boolean isAutoStartBoosting = starterIntent.getBooleanExtra("isAutoStartBoosting", false);
			// Auto-start posts DeferredAction 0 after 500 ms whether or not the start came from a
			// notification; the notification flag only chooses which event is logged.
			if (isFromNotification && isAutoStartBoosting) {
				AnalyticsHelper.logEventInternal("notification_batteryAlarm_clicked", null);
				new Handler().postDelayed(
						new DeferredAction(this, 0),
						500);
			} else if (isFromNotification) {
				AnalyticsHelper.logEventInternal("notification_battery_clicked", null);
			} else if (isAutoStartBoosting) {
				new Handler().postDelayed(
						new DeferredAction(this, 0),
						500);
			}
			if (starterIntent.getBooleanExtra("fromService", false)) {
				AnalyticsHelper.logEventInternal("smartCharger_autoOpened", null);
			}
		}

		waveView = findViewById(com.totalcleanerlite.android.R.id.waveLoadingView);
		batteryLevelText = findViewById(com.totalcleanerlite.android.R.id.batLevelView);
		powerTypeIcon = findViewById(com.totalcleanerlite.android.R.id.powerTypeImage);
		bannerContainer = findViewById(com.totalcleanerlite.android.R.id.fl_bannerContainer);

		MultiActionClickListener listener = new MultiActionClickListener(this, 5);
		findViewById(com.totalcleanerlite.android.R.id.iv_bat_top).setOnClickListener(listener);
		findViewById(com.totalcleanerlite.android.R.id.cv_bat_mid).setOnClickListener(listener);
		findViewById(com.totalcleanerlite.android.R.id.fl_bat_bot).setOnClickListener(listener);

		bannerContainer.setVisibility(View.GONE);

		ViewPager pager = findViewById(com.totalcleanerlite.android.R.id.pager);
		TabLayout tabLayout = findViewById(com.totalcleanerlite.android.R.id.tabLayout);

		// Kept in a field because the receiver and updateTimePerLevel push data into it.
		infoFragment = new BatteryStatusFragment();
		BatteryOptimizationFragment optimizationFragment = new BatteryOptimizationFragment();
		optimizationFragment.lifecycleListener = new BatteryActivityCallback(this);
		optimizationFragment.listener = new BatteryActivityResetter(this);
		int graphPeriod = BatteryGraphFragment.GRAPH_PERIOD_DEFAULT;
		Bundle graphArguments = new Bundle();
		graphArguments.putInt("GraphTimePeriod", 12);
		BatteryGraphFragment graphFragment = new BatteryGraphFragment();
		graphFragment.setArguments(graphArguments);

		// Array order sets the page order and must match the titles in pagerTabs.
		BaseFragment[] fragments = new BaseFragment[3];
		fragments[0] = infoFragment;
		fragments[1] = optimizationFragment;
		fragments[2] = graphFragment;

		String[] pagerTabs = new String[3];
		pagerTabs[0] = getString(com.totalcleanerlite.android.R.string.charger_pager_tab_info);
		pagerTabs[1] = getString(com.totalcleanerlite.android.R.string.charger_pager_tab_optimize);
		pagerTabs[2] = getString(com.totalcleanerlite.android.R.string.charger_pager_tab_graph);

		BatteryPagerAdapter adapter = new BatteryPagerAdapter<>(pagerTabs, fragments, getSupportFragmentManager());
		// With three pages, an offscreen limit of 2 keeps every page loaded from any position.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		pager.setCurrentItem(1);
		pager.addOnPageChangeListener(new BatteryPageChangeListener(this, adapter, pager));
		tabLayout.setSelectedTabIndicatorColor(getResources().getColor(com.totalcleanerlite.android.R.color.battery_TabIndicatorColor));

		// Registered after the views and infoFragment are assigned, since onReceive dereferences
		// them.
		receiver = new BatteryReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(receiver, filter);

		new Handler().post(new DeferredAction(this, 1));

		Handler handler = new Handler();
		handler.post(new BatteryPollTask(this, handler));

		setSupportActionBar((Toolbar) findViewById(com.totalcleanerlite.android.R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(com.totalcleanerlite.android.R.string.title_smartCharger);
		}
	}

	public static final int ZERO = 0;

	public final void showTimePerLevel() {
		// Every value is shown in whole seconds by integer division, so an unsaved time of -1 ms
		// shows as 0. Plug type 0 supplies the discharging line. The last entry subtracts the time
		// since the last change from the expected time per level: 600000 ms saved with 240000 ms
		// elapsed shows 360.
		Object[] args = {
				globalTimeMillis/1000,
				localTimeMillis/1000,
				BatteryUtils.getSavedTime(this, 0)/1000,
				BatteryUtils.getSavedTime(this, BatteryManager.BATTERY_PLUGGED_AC)/1000,
				BatteryUtils.getSavedTime(this, BatteryManager.BATTERY_PLUGGED_USB)/1000,
				BatteryUtils.getSavedTime(this, BatteryManager.BATTERY_PLUGGED_WIRELESS)/1000,
				(globalTimeMillis-(System.currentTimeMillis()-levelChangeTimeMillis))/1000
		};
		String text = String.format("Current global: %d sec\nCurrent local (inc): %d sec\n\nDischarging global: %d sec\nCharging AC global: %d sec\nCharging USB global: %d sec\nCharging WIRELESS global: %d sec\nNext level change in %d sec", args);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

		builder.setTitle("Time per Level");
		builder.setMessage(text);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(com.totalcleanerlite.android.R.string.action_refresh,
				new ConfirmDialogClickListener(this, 4));
		builder.show();
	}

	/**
	 * Refresh button of the time-per-level dialog: shows it again with the current values.
	 */
	public final void onConfirmed() {
		showTimePerLevel();
	}

	/**
	 * Posted by the receiver when level, status or power source change: the wait for the next
	 * level change starts now, with the saved time per level of the current power source (-1 when
	 * none is saved yet). localTimeMillis keeps how long the level step that just ended took.
	 */
	public final void updateTimePerLevel() {
		// The first run only stamps the time; from the second run on, localTimeMillis gets the gap
		// since the previous stamp, so stamps 30 s apart give 30000.
		long now = System.currentTimeMillis();
		if (levelChangeTimeMillis != -1) {
			localTimeMillis = now - levelChangeTimeMillis;
		}
		levelChangeTimeMillis = now;
		// Looked up with plugged as it is when this runs, so a power-source change also switches
		// which saved time the prediction uses.
		globalTimeMillis = BatteryUtils.getSavedTime(this, plugged);
		if (infoFragment.isAdded()) {
			infoFragment.updatePrediction(level, plugged > 0, status == BatteryManager.BATTERY_STATUS_CHARGING, globalTimeMillis);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.totalcleanerlite.android.R.menu.activity_smart_charger, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Re-checked each time the menu is prepared, so the debug items follow the current
		// testingMode value.
		menu.findItem(com.totalcleanerlite.android.R.id.menu_debug_section)
				.setVisible(TcApplication.testingMode);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				// When nothing lies below this activity in its task, up opens the main screen and
				// finishes instead of leaving the app.
				if(this.isTaskRoot()) {
					startActivity(MainActivity.newLuckyIntent(this, null));
					finish();
				} else {
					onBackPressed();
				}
				break;
			case com.totalcleanerlite.android.R.id.menu_debug_lowpoint: {
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
				builder.setTitle("Critical Level, %");
				EditText editText = new EditText(this);
				// Prefilled with the current critical level and selected, so typing replaces it;
				// the number pad is requested and the keyboard is forced visible when the dialog
				// opens.
				editText.setText(String.valueOf(BatteryUtils.lowBatteryLevel));
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setRawInputType(Configuration.KEYBOARD_12KEY);
				editText.selectAll();
				builder.setView(editText);
				builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, editText, 0));
				builder.setNegativeButton(android.R.string.cancel, null);

				Dialog dialog = builder.create();
				Window w = dialog.getWindow();
				if (w != null) {
					w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				dialog.show();

				break;
			}
			case com.totalcleanerlite.android.R.id.menu_debug_showTimePerLev:
				showTimePerLevel();
				break;
		}
		// Returns true for every item, including ones not matched above, so none of them reaches
		// super.
		return true;
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// pendingAction 1 or 2 leaves both flags untouched and shows nothing. Otherwise,
		// pendingAction 0 or a true boostPending shows the exit interstitial and resets both, so a
		// second back press shows nothing more. Back handling then always continues through the
		// dispatcher.
		boolean isSomethingRunning = pendingAction == 2
				|| pendingAction == 1;
		if (!isSomethingRunning) {
			if (pendingAction == 0 || boostPending) {
				pendingAction = -1;
				boostPending = false;
				showInterstitial(application.appSettings.chargerExitInter);
			}
		}
		getOnBackPressedDispatcher().onBackPressed();
	}
}
