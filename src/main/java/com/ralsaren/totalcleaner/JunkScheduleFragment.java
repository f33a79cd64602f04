/*
 * Builds the junk-scan schedule settings screen: it reads each setting from JunkScheduler's
 * preferences into the widgets, then attaches listeners that write user changes back and, for the
 * period, reschedule an active job. Premium status gates most controls. For other users the
 * listeners snap the widget back to its default and open a single premium bottom sheet held in
 * premiumDialog. showScanPeriod and showMinSize both render a label whose trailing value is
 * bolded, and can also store the choice. Most initial values are set before their listeners are
 * attached, so loading the screen does not write preferences.
 */
package com.ralsaren.totalcleaner;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.utils.CommonUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.totalcleanerlite.android.R;

public class JunkScheduleFragment extends BaseFragment {
	public SwitchMaterial swOnOff;
	public LinearLayout llSettingsSection;
	public TextView tvMinSize;
	public TextView tvPeriod;
	/**
	 * Slider index that non-premium users are reset to; it is used as a size-threshold index, not
	 * a period.
	 */
	public static final int DEFAULT_PERIOD_INDEX = 0;
	/**
	 * Only one premium sheet is kept at a time; showPremiumDialog reuses or rebuilds it.
	 */
	public BottomSheetDialog premiumDialog;

	public JunkScheduleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_junk_schedule, container, false);
		swOnOff = view.findViewById(R.id.sw_onoff);
		llSettingsSection = view.findViewById(R.id.ll_settingsSection);
		tvMinSize = view.findViewById(R.id.tv_minSize);
		tvPeriod = view.findViewById(R.id.tv_period);

		// Registered before the initial setChecked below, so loading also runs it: isPressed() is
		// false then, so nothing is saved, but the settings section is enabled to match. A
		// non-premium user turning it on triggers setChecked(false), which calls this listener
		// again with false and disables the section; no premium sheet is shown from here.
		swOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (app.isPremiumUser()) {
				if (buttonView.isPressed()) {
					JunkScheduler.setScheduled(activity, isChecked);
				}
				CommonUtils.setViewGroupEnabled(isChecked, llSettingsSection);
			} else {
				swOnOff.setChecked(false);
				CommonUtils.setViewGroupEnabled(false, llSettingsSection);
			}
		});

		swOnOff.setChecked(JunkScheduler.isScheduled(activity));
		final RadioButton rbPeriod1 = view.findViewById(R.id.rb_period1);
		final RadioButton rbPeriod2 = view.findViewById(R.id.rb_period2);
		final RadioButton rbPeriod3 = view.findViewById(R.id.rb_period3);

		// Each period button stores its duration and redraws the label through showScanPeriod with
		// saveToPref true.
		rbPeriod1.setOnClickListener(v -> {
			RadioButton rb = (RadioButton) v;
			rb.setActivated(true);
			rb.setChecked(true);
			showScanPeriod(JunkScheduler.ONE_DAY_MILLIS, getString(R.string.junkScheduler_scanPeriod1_title), true);
		});

		rbPeriod2.setOnClickListener(v -> {
			RadioButton rb = (RadioButton) v;
			rb.setActivated(true);
			rb.setChecked(true);
			showScanPeriod(JunkScheduler.TWO_DAYS_MILLIS, getString(R.string.junkScheduler_scanPeriod2_title), true);
		});

		rbPeriod3.setOnClickListener(v -> {
			RadioButton rb = (RadioButton) v;
			rb.setActivated(true);
			rb.setChecked(true);
			showScanPeriod(JunkScheduler.THREE_DAYS_MILLIS, getString(R.string.junkScheduler_scanPeriod3_title), true);
		});

		final long durationMillis = JunkScheduler.getPrefs(activity).getLong("junkScheduler_period",
				JunkScheduler.ONE_DAY_MILLIS);

		// Any stored duration other than one or two days, including unexpected values, selects the
		// third option.
		String title;
		if (durationMillis == JunkScheduler.ONE_DAY_MILLIS) {
			title = getString(R.string.junkScheduler_scanPeriod1_title);
			rbPeriod1.setChecked(true);
		} else if (durationMillis == JunkScheduler.TWO_DAYS_MILLIS) {
			title = getString(R.string.junkScheduler_scanPeriod2_title);
			rbPeriod2.setChecked(true);
		} else {
			title = getString(R.string.junkScheduler_scanPeriod3_title);
			rbPeriod3.setChecked(true);
		}

		// false here only displays the stored period, so opening the screen neither rewrites it
		// nor reschedules.
		showScanPeriod(durationMillis, title, false);

		Slider minSizeSeekBar = view.findViewById(R.id.sl_size);
		TextView tvSize0 = view.findViewById(R.id.tv_size0);
		// The labels show the first four thresholds; the slider spans 0 to 3, so each step is an
		// index into sizeThresholds.
		tvSize0.setText(Formatter.formatShortFileSize(activity, JunkScheduler.sizeThresholds[0]));
		TextView tvSize1 = view.findViewById(R.id.tv_size1);
		tvSize1.setText(Formatter.formatShortFileSize(activity, JunkScheduler.sizeThresholds[1]));
		TextView tvSize2 = view.findViewById(R.id.tv_size2);
		tvSize2.setText(Formatter.formatShortFileSize(activity, JunkScheduler.sizeThresholds[2]));
		TextView tvSize3 = view.findViewById(R.id.tv_size3);
		tvSize3.setText(Formatter.formatShortFileSize(activity, JunkScheduler.sizeThresholds[3]));
		minSizeSeekBar.setValueFrom(0.0f);
		minSizeSeekBar.setValueTo(3.0f);

		// For non-premium users the value is forced back to 0; that setValue calls this listener
		// again with fromUser false, so the sheet opens once per user change rather than twice.
		minSizeSeekBar.addOnChangeListener((slider, value, fromUser) -> {
			if (app.isPremiumUser()) {
				if (fromUser) {
					showMinSize((int) value, true);
				}
			} else {
				minSizeSeekBar.setValue(DEFAULT_PERIOD_INDEX);
				if (fromUser) {
					showPremiumDialog();
				}
			}
		});

		// Restores the slider by matching the saved byte count against the thresholds; the index
		// is capped by both the slider range (valueTo + 1 = 4) and the array length. If no
		// threshold matches, the slider keeps its current value.
		long savedMinSizeValue = JunkScheduler.getPrefs(activity).getLong("junkScheduler_size", 0);
		for (int i = 0; i < Math.min(minSizeSeekBar.getValueTo() + 1, JunkScheduler.sizeThresholds.length); i++) {
			if (JunkScheduler.sizeThresholds[i] == savedMinSizeValue) {
				minSizeSeekBar.setValue(i);
			}
		}

		showMinSize((int) minSizeSeekBar.getValue(), false);

		SwitchMaterial swBoost = view.findViewById(R.id.sw_boost);
		SwitchMaterial swNotify = view.findViewById(R.id.sw_notify);
		SwitchMaterial swCache = view.findViewById(R.id.sw_cache);
		SwitchMaterial swAd = view.findViewById(R.id.sw_ad);
		SwitchMaterial swApk = view.findViewById(R.id.sw_apk);
		SwitchMaterial swLog = view.findViewById(R.id.sw_log);
		SwitchMaterial swThumbs = view.findViewById(R.id.sw_thumbs);
		SwitchMaterial swClipboard = view.findViewById(R.id.sw_clipboard);

		// States are loaded before any of these switches gets a listener, so restoring them
		// neither writes preferences nor opens the premium sheet. Each option defaults to on.
		swBoost.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_boost", true));
		swNotify.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_notify", true));
		swCache.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_cache", true));
		swAd.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_ad", true));
		swApk.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_apk", true));
		swLog.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_log", true));
		swThumbs.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_thumbs", true));
		swClipboard.setChecked(JunkScheduler.getPrefs(activity).getBoolean("junkScheduler_clipboard", true));

		// Non-premium: unchecking is undone by setChecked(true), which re-enters this listener
		// with true and opens the sheet there; the inner setChecked(true) then changes nothing and
		// fires no further callback.
		swBoost.setOnCheckedChangeListener((compoundButton , isChecked) -> {
			if (app.isPremiumUser()) {
				JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_boost", isChecked).apply();
			} else {
				swBoost.setChecked(true);
				if (isChecked) {
					showPremiumDialog();
				}
			}
		});

		// The notify, APK and log options are saved without a premium check.
		swNotify.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_notify", isChecked).apply();
			// Hands the new state to JunkNotificationListener right after it is saved.
			JunkNotificationListener.confirmNotificationListenerState(activity, isChecked);
		});

		swCache.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (app.isPremiumUser()) {
				JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_cache", isChecked).apply();
				swCache.setChecked(isChecked);
			} else {
				swCache.setChecked(true);
				if (isChecked) {
					showPremiumDialog();
				}
			}
		});

		swAd.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (app.isPremiumUser()) {
				JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_ad", isChecked).apply();
				swAd.setChecked(isChecked);
			} else {
				swAd.setChecked(true);
				if (isChecked) {
					showPremiumDialog();
				}
			}
		});

		swApk.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_apk", isChecked).apply();
		});

		swLog.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_log", isChecked).apply();
		});

		swThumbs.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (app.isPremiumUser()) {
				JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_thumbs", isChecked).apply();
				swThumbs.setChecked(isChecked);
			} else {
				swThumbs.setChecked(true);
				if (isChecked) {
					showPremiumDialog();
				}
			}
		});

		swClipboard.setOnCheckedChangeListener((compoundButton, isChecked) -> {
			if (app.isPremiumUser()) {
				JunkScheduler.getPrefs(activity).edit().putBoolean("junkScheduler_clipboard", isChecked).apply();
				swClipboard.setChecked(isChecked);
			} else {
				swClipboard.setChecked(true);
				if (isChecked) {
					showPremiumDialog();
				}
			}
		});

		// Storage permission is requested for premium users each time the view is created; neither
		// outcome is acted on here.
		if (app.isPremiumUser()) {
			activity.requestStoragePermission(new MyActivity.ResultCallback() {
				@Override
				public void onDenied() {
				}

				@Override
				public void onGranted() {
				}
			});
		}

		// Final sync of the section with the switch, which for non-premium users was already
		// forced off above.
		CommonUtils.setViewGroupEnabled(swOnOff.isChecked(), llSettingsSection);
		return view;
	}

	/**
	 * Renders the period label with the title bolded and, when saveToPref is true, stores
	 * durationMillis and reschedules if scheduling is on so the new interval takes effect.
	 */
	public void showScanPeriod(long durationMillis, CharSequence title, boolean saveToPref) {
		String fullTitle = getString(R.string.junkScheduler_scanTime_title, title);
		SpannableStringBuilder spannable = new SpannableStringBuilder(fullTitle);

		// Bolds the last title.length() characters, which relies on the format string placing the
		// title at its end; e.g. a 20-character result ending in a 6-character title bolds
		// positions 14 to 20.
		int startBoldTextIndex = fullTitle.length() - title.length();
		int endBoldTextIndex = fullTitle.length();

		spannable.setSpan(new StyleSpan(Typeface.BOLD), startBoldTextIndex, endBoldTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPeriod.setText(spannable);

		if (saveToPref) {
			JunkScheduler.getPrefs(activity).edit().putLong("junkScheduler_period", durationMillis).apply();
			if (JunkScheduler.isScheduled(activity)) {
				JunkScheduler.schedule(activity);
			}
		}
	}

	/**
	 * selectedIndex must be a valid index into sizeThresholds; the slider range keeps it in 0..3.
	 * The byte count, not the index, is stored, which is why restoring searches the array.
	 */
	public void showMinSize(int selectedIndex, boolean saveToPref) {
		long minSize = JunkScheduler.sizeThresholds[selectedIndex];
		if (saveToPref) {
			JunkScheduler.getPrefs(activity).edit().putLong("junkScheduler_size", minSize).apply();
		}

		String minSizeText = Formatter.formatShortFileSize(activity, minSize);

		String fullTitle = getString(R.string.junkScheduler_noticeSize_title, minSizeText);
		SpannableStringBuilder spannable = new SpannableStringBuilder(fullTitle);

		// Same trailing-bold rule as showScanPeriod, applied to the formatted size text.
		int startBoldTextIndex = fullTitle.length() - minSizeText.length();
		int endBoldTextIndex = fullTitle.length();

		spannable.setSpan(new StyleSpan(Typeface.BOLD), startBoldTextIndex, endBoldTextIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMinSize.setText(spannable);
	}

	private void showPremiumDialog() {
		// Returns early while a sheet is visible so repeated triggers do not stack sheets.
		if (premiumDialog != null && premiumDialog.isShowing()) return;
		if (premiumDialog != null) premiumDialog.show();

		premiumDialog = new BottomSheetDialog(this.activity, R.style.BottomSheetDialog);
		final View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_premium_small, null);
		final TextView tvMore = dialogView.findViewById(R.id.tv_cancel);
		tvMore.setPaintFlags(tvMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tvMore.setOnClickListener((v) -> {
			premiumDialog.dismiss();
		});
		dialogView.findViewById(R.id.bt_buy).setOnClickListener((v) -> {
			premiumDialog.dismiss();
			activity.queryInAppPurchases();
		});
		premiumDialog.setDismissWithAnimation(true);
		// Clearing the field on cancel lets the next call build a fresh sheet.
		premiumDialog.setOnCancelListener((d) -> {
			premiumDialog = null;
		});
		premiumDialog.setContentView(dialogView);
		premiumDialog.show();
	}

	@Override
    public void onResume() {
        // Non-premium users see the sheet again on every resume.
        super.onResume();
        if (!app.isPremiumUser())
            showPremiumDialog();
	}
}
